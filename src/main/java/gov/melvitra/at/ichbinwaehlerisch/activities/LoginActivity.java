package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.AppUtils;
import unnamed.CropResultListener;
import unnamed.LoggedInFragment;
import unnamed.LoggedOutFragment;
import unnamed.UserPrefs;

/**
 * Hosts either LoggedInFragment or LoggedOutFragment in R.id.container. The choice is made once,
 * in onCreate, from the login state at that moment; a recreated activity keeps the fragment that
 * was restored.
 */
public class LoginActivity extends AppCompatActivity implements CropResultListener {

	private static final String logTag = LoginActivity.class.getSimpleName();
	private LoggedInFragment loggedInFragment;
	private LoggedOutFragment loggedOutFragment;

	/**
	 * onCreate sets only one of the two fragment fields, so the cropped bitmap goes to whichever
	 * fragment was added. If neither is set, the bitmap is dropped.
	 */
	@Override
	public void onCropResult(Bitmap bitmap) {
		// delegate the result to the fragment
		if (loggedInFragment != null) {
			loggedInFragment.onCropResult(bitmap);
		} else if (loggedOutFragment != null) {
			loggedOutFragment.onCropResult(bitmap);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// load the fragment depending on the state; a recreated activity keeps its restored one
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.container);
		if (restored != null) {
			loggedInFragment = restored instanceof LoggedInFragment ? (LoggedInFragment) restored : null;
			loggedOutFragment = restored instanceof LoggedOutFragment ? (LoggedOutFragment) restored : null;
		} else if (UserPrefs.isUserLoggedIn(this)) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			loggedInFragment = LoggedInFragment.newInstance();
			ft.add(R.id.container, loggedInFragment);
			ft.commit();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			loggedOutFragment = LoggedOutFragment.newInstance();
			ft.add(R.id.container, loggedOutFragment);
			ft.commit();
		}

		// set up the navigation
		AppUtils.setupBackNavigation(true, this);
	}
}
