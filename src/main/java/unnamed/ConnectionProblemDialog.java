/*
 * Shows a modal connection-problem dialog with settings, retry and exit buttons, and forwards each
 * choice, plus a back-press cancel, to the hosting activity through ConnectionProblemListener. The
 * host is captured in onAttach and released in onDestroyView. Every forwarding method checks it
 * for null, so a click that arrives outside that span is dropped silently. None of the button
 * handlers dismiss the dialog; closing it is left to the host.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;

import gov.melvitra.at.ichbinwaehlerisch.R;

@SuppressWarnings("unused")
public class ConnectionProblemDialog extends DialogFragment {

    private static final String TAG = ConnectionProblemDialog.class.getSimpleName();

    /**
     * Host activity, set in onAttach and cleared in onDestroyView; null outside that span.
     */
    private ConnectionProblemListener listener;

    public ConnectionProblemDialog() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ConnectionProblemDialog.
     */
    public static ConnectionProblemDialog newInstance() {
        ConnectionProblemDialog fragment = new ConnectionProblemDialog();
        // An empty argument bundle; the dialog reads no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressWarnings("deprecation")
    final void onSettingsClicked() {
        // Null once the view is destroyed, so a late click does nothing.
        if (listener != null) {
            Log.v(TAG, "notifiySettings");
            listener.onSettings();
        }
    }

    @SuppressWarnings("deprecation")
    final void onRetryClicked() {
        if (listener != null) {
            Log.v(TAG, "notifyRetry");
            listener.onRetry();
        }
    }

    @SuppressWarnings("deprecation")
    final void onExitClicked() {
        if (listener != null) {
            Log.v(TAG, "notifyExit");
            listener.onExit();
        }
    }

    @SuppressWarnings("deprecation")
    final void onCanceled() {
        // Reached when the dialog is cancelled, so the host gets onDismiss() for a back press.
        if (listener != null) {
            Log.v(TAG, "notifiyDismissOrCancel");
            listener.onDismiss();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with an
            // exception naming the activity, instead of on the first click.
            listener = (ConnectionProblemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ConnectionProblemListener");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view= getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_connection_problem, null);

        view.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) { onSettingsClicked(); }
        });

        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) { onExitClicked(); }
        });

        view.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) { onRetryClicked(); }
        });

        builder.setView(view);
        Dialog dialog = builder.create();

        // Touching outside does not cancel the dialog, but a back press still cancels it and
        // reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * DialogFragment makes itself the dialog's cancel listener, so a cancel by back press reaches
     * the host here. A dismiss is not reported: the host's retry dismisses the dialog itself.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        onCanceled();
    }



    @Override public void onDestroyView() {
        super.onDestroyView();
        // Dropping the host reference here turns any later click into a no-op and stops the
        // fragment from holding on to the activity.
        listener = null;
    }





}
