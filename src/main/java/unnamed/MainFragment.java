/*
 * Shows the start screen, where tapping the image opens the login screen with a shared-element
 * transition named "login", followed by a fade.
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

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.LoginActivity;

public class MainFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // The tapped image view itself is the shared element handed to
        // makeSceneTransitionAnimation, so the animation starts from its position.
        view.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), view, "login");
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(getActivity(), intent, bundle);
                // Requested after the start so the fade applies to this switch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        return view;
    }
}
