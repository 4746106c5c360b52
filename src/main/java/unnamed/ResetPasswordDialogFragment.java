/*
 * Asks for an email address and sends a password reset request in the background. The reset button
 * starts a ResetPasswordTask with this fragment as its callback. onTaskResult, called by the task
 * when it ends, finishes the progress and either closes the dialog on status 200 or puts an error
 * text on the button. The resetting flag is set when the task starts and cleared on the result, so
 * a second tap starts nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.os.AsyncTaskCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import gov.melvitra.at.ichbinwaehlerisch.R;

public class ResetPasswordDialogFragment extends DialogFragment implements ResetPasswordCallback {

    ActionProcessButton resetButton;
    boolean resetting;
    private AlertDialog dialog;

    public static ResetPasswordDialogFragment newInstance() {
        return new ResetPasswordDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTaskResult(BaseJsonResponse rawResult) {
        resetting = false;
        // A value of 100 ends the progress display whatever the outcome; any error text is set
        // after it.
        resetButton.setProgress(100);
        // Each of the three checks can set the same message from statusCode, but only the last one
        // decides: a status other than 200 ends with its message on the button, and 200 closes the
        // dialog.
        if (!rawResult.isSuccess() && rawResult.statusCode != 200) {
            resetButton.setText(ApiClient.getErrorMessage(rawResult.statusCode, getActivity()));
        }
        if (!(rawResult instanceof DetailResponse) && !(rawResult.errorMessage.isEmpty())) {
            resetButton.setText(ApiClient.getErrorMessage(rawResult.statusCode, getActivity()));
        }
        if (rawResult.statusCode != 200) {
            resetButton.setText(ApiClient.getErrorMessage(rawResult.statusCode, getActivity()));
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        resetting = false;

        View dialogView = inflater.inflate(R.layout.fragment_dialog_reset_password, null);
        resetButton = (ActionProcessButton) dialogView.findViewById(R.id.reset);
        final EditText emailInput = (EditText) dialogView.findViewById(R.id.email_input);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetting) {
                    return;
                }
                String email = emailInput.getText().toString();
                if (email == null) {
                    emailInput.setError(getString(R.string.error_mail));
                } else if (email.isEmpty()) {
                    emailInput.setError(getString(R.string.error_mail));
                } else {
                    // A value of 50 shows the button as working until onTaskResult sets it to 100.
                    resetButton.setProgress(50);
                    resetting = true;
                    // executeParallel runs the task on the thread pool, so it does not wait behind
                    // other AsyncTasks.
                    AsyncTaskCompat.executeParallel(new ResetPasswordTask(ResetPasswordDialogFragment.this, email, getActivity()));
                }
            }
        });
        builder.setView(dialogView).setCancelable(true);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // As in the info dialog, a clear dim layer leaves the screen behind undarkened.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }
}
