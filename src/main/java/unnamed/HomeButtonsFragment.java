/*
 * Shows the home screen's three large buttons and opens one activity for each: the FAQ list, the
 * election screen and the game start screen. Each click builds a shared-element scene transition
 * from the tapped view and starts the target activity with it through ActivityCompat. It then
 * requests a fade in and out. The three handlers differ only in the transition name and the
 * activity class.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.ElectionActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.FAQsActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.StartGameActivity;

public class HomeButtonsFragment extends Fragment {

    public HomeButtonsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeButtonsFragment.
     */
    public static HomeButtonsFragment newInstance() {
        HomeButtonsFragment fragment = new HomeButtonsFragment();
        Bundle args = new Bundle();
        // Empty arguments; the fragment takes no parameters.
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_buttons, container, false);
        LinearLayout knowledge = (LinearLayout) view.findViewById(R.id.button_knowledge);
        knowledge.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The tapped layout is the shared element, and the animation links only to a view
                // in the started activity that carries the same transition name.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), view, "faq");
                Intent intent = new Intent(view.getContext(), FAQsActivity.class);
                Bundle bundle = options.toBundle();
                // ActivityCompat passes the options bundle on to the platform's activity start.
                ActivityCompat.startActivity(getActivity(), intent, bundle);
                // Called right after the start, so the fade replaces the default window animation
                // for this switch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        LinearLayout choice = (LinearLayout) view.findViewById(R.id.button_choice);
        choice.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), view, getString(R.string.vote));
                Intent intent = new Intent(view.getContext(), ElectionActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(getActivity(), intent, bundle);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        LinearLayout play = (LinearLayout) view.findViewById(R.id.button_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), view, "challenge");
                Intent intent = new Intent(view.getContext(), StartGameActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(getActivity(), intent, bundle);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
