/*
 * Shows a user's profile card (avatar with a level border, name, rank, score and level title) and
 * refreshes it from the server. Arguments carry two flags and the user as Gson JSON. onCreate
 * decodes them, onCreateView fills the views and starts a DetailTask, and onResult redraws the
 * views from the returned detail and passes it to the host's UserDetailListener. For the user's
 * own profile, stored preferences take priority: saved score data is shown first, fetched detail
 * is saved back, and the avatar comes from stored user data.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.ProfileActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

public class ProfileFragment extends Fragment implements DetailCallback {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * One shared Gson instance for the argument, result and intent JSON.
     */
    static final Gson jsonMapper = new Gson();

    private View rootView;
    private TextView scoreView;
    private TextView rankingView;
    private TextView levelView;

    /**
     * When false, the card is embedded elsewhere and a tap on it opens the full profile.
     */
    private boolean isProfileView;
    private UserData userData;
    private boolean isMyProfile;
    private UserDetailListener detailListener;

    public static ProfileFragment newInstance(boolean isProfileView, final UserData userData,
                                              final boolean isMyProfile) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("isProfileView", isProfileView);
        args.putBoolean("isMyProfile", isMyProfile);
        // UserData is passed as JSON text, so it must round-trip through Gson; a null user becomes
        // the JSON "null" and decodes back to null.
        args.putString("userData", jsonMapper.toJson(userData));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_logged_in, container, false);

        // For the own profile, locally saved score data wins over the argument copy; the arguments
        // are decoded again only when nothing was saved.
        if (isMyProfile) {
            userData = UserPrefs.loadScoreData(getActivity());
            if (userData == null) {
                userData = jsonMapper.fromJson(getArguments().getString("userData"),
                        UserData.class);
            }
        }

        // With no user data the card stays unfilled and no detail request is sent.
        if (userData != null) {
            TextView name = (TextView) rootView.findViewById(R.id.name);

            ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBar);
            pb.setVisibility(View.VISIBLE);
            CircleImageView icon = (CircleImageView) rootView.findViewById(R.id.icon);
            scoreView = (TextView) rootView.findViewById(R.id.score);
            rankingView = (TextView) rootView.findViewById(R.id.ranking);
            levelView = (TextView) rootView.findViewById(R.id.level);

            // The progress bar made visible above is passed along with the avatar request.
            AppUtils.loadAvatar(icon, pb, userData, getActivity(), 1);
            AppUtils.setLevelBorderWithScore(userData, icon, getActivity(), null);

            name.setText(userData.username);
            if (userData.level != null) {
                AppUtils.setLevelTitle(levelView, userData);
            }
            if (userData.rank != null) {
                // For rank 12 the text is the place string, a space and 12; a missing rank, like a
                // missing score, shows "-".
                rankingView.setText(getString(R.string.place) + " " + userData.rank);
            } else {
                rankingView.setText(getString(R.string.place) + " " + "-");
            }
            if (userData.score != null) {
                scoreView.setText(userData.score + " " + getString(R.string.points));
            } else {
                scoreView.setText("-" + " " + getString(R.string.points));
            }
            // Runs only after the views above are bound, because onResult writes into them.
            loadUserDetail();
        }

        if (!isProfileView) {
            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                    // The intent carries the stored user, not this card's userData.
                    intent.putExtra("user", jsonMapper.toJson(UserPrefs.loadUserData(getActivity())));
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }

        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host lacking UserDetailListener fails here with a ClassCastException naming it.
            detailListener = (UserDetailListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement UserDetailListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isProfileView = getArguments().getBoolean("isProfileView");
            isMyProfile = getArguments().getBoolean("isMyProfile");
            // Decoded here and, for the own profile, possibly replaced in onCreateView.
            userData = jsonMapper.fromJson(getArguments().getString("userData"), UserData.class);
        } else {
            isProfileView = false;
            userData = null;
            isMyProfile = false;
        }
    }

    private void loadUserDetail() {
        // Nothing is requested unless a user is logged in.
        if (UserPrefs.isUserLoggedIn(getActivity())) {
            UserPrefs.loadUserAuthData(getActivity());
            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            // The request is keyed by item ID, type and provider ID, with the last two converted
            // to strings.
            String userId = userData.getItemID();
            String type = String.valueOf(userData.getType());
            String provider = String.valueOf(userData.getItemProviderID());
            AsyncTaskCompat.executeParallel(new DetailTask(this, getActivity(), userId, type, provider));
        }
    }

    @Override
    public void onResult(final DetailResponse response) {
        // Results that arrive after the activity is gone or finishing are discarded before any
        // view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            Log.w(TAG, "[onDetailLoaded] activity null or finishing...");
            return;
        }

        if (response == null) {
            Log.w(TAG, "[onDetailLoaded]  _response null, not expected");
            return;
        }

        // The detail field is JSON that Gson turns into a new UserData; if it decodes to null, the
        // previous data and views are kept.
        UserData _userData = jsonMapper.fromJson(response.detail, UserData.class);
        if (_userData == null) {
            Log.i(TAG, "[onDetailLoaded] userData is null");
            return;
        }
        userData = _userData;
        Log.i(TAG, "[onDetailLoaded] get detail ok");

        // Saving the fetched detail lets the next onCreateView show it before the network answers.
        if (isMyProfile) {
            UserPrefs.saveScoreData(getActivity(), _userData);
        }
        // The host is told before the views are updated.
        if (detailListener != null) {
            detailListener.onUserDetailLoaded(_userData);
        }

        scoreView = (TextView) rootView.findViewById(R.id.score);
        rankingView = (TextView) rootView.findViewById(R.id.ranking);
        levelView = (TextView) rootView.findViewById(R.id.level);
        CircleImageView imageView = (CircleImageView) rootView.findViewById(R.id.icon);
        // Unlike onCreateView, a null field here keeps the previous text instead of showing "-".
        if (_userData.score != null) {
            scoreView.setText(_userData.score + " " + getString(R.string.points));
        }
        if (_userData.rank != null) {
            rankingView.setText(getString(R.string.place) + " " + _userData.rank);
        }
        if (_userData.level != null) {
            AppUtils.setLevelTitle(levelView, _userData);
        }
        AppUtils.setLevelBorderWithScore(_userData, imageView, getActivity(), null);
        AppUtils.setLevelTitle(levelView, userData);

        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBar);
        pb.setVisibility(View.VISIBLE);

        // The own avatar comes from stored user data, while other users' avatars come from the
        // fetched detail.
        if (isMyProfile) {
            AppUtils.loadAvatar(imageView, pb, UserPrefs.loadUserData(getActivity()),
                    getActivity(), 1);
        } else {
            AppUtils.loadAvatar(imageView, pb, userData, getActivity(), 1);
        }
    }

    @Override
    public void onCanceled() {
        // A cancelled DetailTask only hides the spinner; the existing text stays.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the own avatar from stored user data, so a picture changed elsewhere
        // appears when the user returns.
        if (isMyProfile) {
            UserData _userData = UserPrefs.loadUserData(getActivity());
            if (_userData != null) {
                ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBar);
                pb.setVisibility(View.VISIBLE);

                CircleImageView imageView = (CircleImageView) rootView.findViewById(R.id.icon);
                AppUtils.loadAvatar(imageView, pb, _userData, getActivity(), 1);
                AppUtils.setLevelBorderWithScore(userData, imageView, getActivity(), null);
            }
        }
    }
}
