/*
 * Shows a profile's three action buttons, highscore, challenge and follow, with labels that depend
 * on whether the profile is the user's own and whether it is followed. Both flags come from the
 * arguments set in newInstance and are read in onCreate, which runs before onCreateView builds the
 * view. Taps are forwarded to the host activity, which must implement UserDetailsListener.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UserDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserDetailsFragment extends Fragment  implements  View.OnClickListener {

    /**
     * Set in onAttach to the host activity; onClick relies on it already being set.
     */
    private UserDetailsListener listener;

    private boolean isMyProfile;
    private boolean isFollowing;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UserDetailsFragment.
     */
    public static UserDetailsFragment newInstance(boolean isMyProfile, boolean isFollowing) {
        // These argument keys must match the ones read in onCreate.
        UserDetailsFragment fragment = new UserDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isMyProfile", isMyProfile);
        args.putBoolean("following", isFollowing);
        fragment.setArguments(args);
        return fragment;
    }

    public UserDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_details, container, false);

        TextView highscoreText = (TextView) view.findViewById(R.id.text_highscore);
        TextView followText = (TextView) view.findViewById(R.id.text_follow);
        TextView challengeText = (TextView) view.findViewById(R.id.text_challenge);

        view.findViewById(R.id.challenge).setOnClickListener(this);
        view.findViewById(R.id.follow).setOnClickListener(this);
        view.findViewById(R.id.highscore).setOnClickListener(this);

        highscoreText.setText(getString(R.string.highscore));

        // On the user's own profile the challenge and follow buttons become edit profile and
        // friends, and the follow icon keeps its layout visibility.
        if (isMyProfile) {
            challengeText.setText(getString(R.string.edit_profile));
            followText.setText(getString(R.string.friends));
        } else {
            followText.setVisibility(View.VISIBLE);
            highscoreText.setVisibility(View.VISIBLE);
            challengeText.setVisibility(View.VISIBLE);
            challengeText.setText(getString(R.string.challenge));

            ImageView followIcon = (ImageView) view.findViewById(R.id.follow_icon);
            // The follow icon is shown only when the profile is already followed.
            if (!isFollowing) {
                followText.setText(getString(R.string.follow));
                followIcon.setVisibility(View.GONE);
            } else {
                followText.setText(getString(R.string.following));
                followIcon.setVisibility(View.VISIBLE);
            }

        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // naming it, rather than later on a click.
            listener = (UserDetailsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement UserDetailsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags default to false, so the view shows another user's profile
        // that is not followed.
        if (getArguments() != null) {
            isMyProfile = getArguments().getBoolean("isMyProfile");
            isFollowing = getArguments().getBoolean("following");
        } else {
            isMyProfile = false;
            isFollowing = false;
        }
    }

    @Override
    public void onClick(View view) {
        // isMyProfile is passed along so the host decides what each button means; clicks on other
        // views are ignored.
        switch (view.getId()) {
            case R.id.highscore:
                listener.onHighscoreClicked(isMyProfile, view);
                break;
            case R.id.challenge:
               listener.onChallengeClicked(isMyProfile, view);
                break;
            case R.id.follow:
                listener.onFollowClicked(isMyProfile, view);
                break;
        }
    }
}
