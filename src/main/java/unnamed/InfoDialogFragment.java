/*
 * Shows a dialog with a title and a body text that are passed in when it is made. newInstance
 * stores both strings in the fragment arguments, and onCreate reads them into fields.
 * onCreateDialog then inflates the layout, fills the two text views and makes the ok view dismiss
 * the dialog. onStart turns off the darkening of the screen behind the window.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

public class InfoDialogFragment extends DialogFragment {
    private static final String TAG = InfoDialogFragment.class.getSimpleName();
    /**
     * Filled only from the arguments in onCreate; both stay null when the fragment has no
     * arguments.
     */
    private String title, text;

    public static InfoDialogFragment newInstance(String title, String text) {
        InfoDialogFragment frag = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        // The keys "title" and "text" must match the ones read back in onCreate.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            Log.i(TAG, "[onCreate] getArguments() == null");
        } else {
            title = getArguments().getString("title");
            text = getArguments().getString("text");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_dialog_info, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView textView = (TextView) view.findViewById(R.id.text);
        titleView.setText(title);
        textView.setText(text);
        // Being cancelable, together with setCanceledOnTouchOutside below, lets the back key and a
        // touch outside close the dialog as well as the ok view.
        builder.setView(view).setCancelable(true);

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The animation style is written into the window attributes before the dialog is returned
        // and shown, so it is in place for the window's enter and exit.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A dimAmount of 0 with FLAG_DIM_BEHIND set keeps the dim layer but makes it fully clear,
        // so the screen behind is not darkened. This runs in onStart because getDialog only
        // returns the dialog after onCreateDialog has built it.
        windowParams.dimAmount = 0.0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }
}
