package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

/**
 * Read-only dialog showing a party's title and text, in the layout of FaqDialog.
 */
public class PartyDialogFragment extends DialogFragment {

    public static PartyDialogFragment newInstance(PartyData party) {
        PartyDialogFragment fragment = new PartyDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", party.title);
        args.putString("text", party.text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_faq, null);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("title"));
        ((TextView) view.findViewById(R.id.text)).setText(getArguments().getString("text"));

        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
