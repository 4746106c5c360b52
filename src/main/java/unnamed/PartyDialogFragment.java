/*
 * Shows a party in the FAQ dialog. newInstance puts the party's title and text into the arguments
 * under "title" and "text"; all display behaviour comes from FaqDialog.
 */
package unnamed;

import android.os.Bundle;

import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

/**
 * Read-only dialog showing a party's title and text: FaqDialog with a party's arguments.
 */
public class PartyDialogFragment extends FaqDialog {

    public static PartyDialogFragment newInstance(PartyData party) {
        PartyDialogFragment fragment = new PartyDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", party.title);
        args.putString("text", party.text);
        fragment.setArguments(args);
        return fragment;
    }
}
