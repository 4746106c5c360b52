package unnamed;

/**
 * Implemented by the activity hosting ConnectionProblemDialog; each method maps to one dialog
 * action.
 */
public interface ConnectionProblemListener {

    /**
     * Gets called when the user clicks the settings button.
     */
    void onSettings();

    /**
     * Gets called when the user clicks the exit button.
     */
    void onExit();

    /**
     * Gets called when the user clicks the retry button.
     */
    void onRetry();

    /**
     * Gets called when this dialog is canceled, e.g. by a back press.
     */
    void onDismiss();

}
