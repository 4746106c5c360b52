/*
 * Shows one FAQ entry's title and text in a cancelable dialog. newInstance copies both strings
 * from FAQData into the arguments, onCreate reads them back, and onCreateDialog puts them into the
 * inflated layout.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;

public class FaqDialog extends DialogFragment {

    private String title;
    private String text;

    public FaqDialog() {
    }

    public static FaqDialog newInstance(FAQData faqData) {
        FaqDialog fragment = new FaqDialog();
        Bundle args = new Bundle();
        // Only the two strings are kept, so the dialog does not depend on the FAQData object after
        // creation.
        args.putString("title", faqData.title);
        args.putString("text", faqData.text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            text = getArguments().getString("text");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_faq, null);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView textView = (TextView) view.findViewById(R.id.text);
        titleView.setText(title);
        textView.setText(text);

        builder.setView(view).setCancelable(true);
        Dialog dialog = builder.create();
        // Both a back press and a touch outside close the dialog.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim flag is set but the amount is 0.0, so the area behind the dialog is not
        // darkened. This runs in onResume because getDialog() has a window only once the dialog
        // exists.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }
}
