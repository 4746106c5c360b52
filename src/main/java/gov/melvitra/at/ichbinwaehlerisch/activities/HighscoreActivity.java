/*
 * Shows highscore pages from WeekPagerAdapter in a ViewPager under a green PagerTabStrip, starting
 * at page index 6, and shows an info dialog when UserPrefs reports the first highscore visit.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.AppUtils;
import unnamed.InfoDialogFragment;
import unnamed.UserPrefs;
import unnamed.WeekPagerAdapter;

public class HighscoreActivity extends AppCompatActivity {

	private static final String logTag = HighscoreActivity.class.getSimpleName();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super finishes the activity, so the exit fades instead of using the
		// default animation.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_highscore);

		// set up the navigation
		AppUtils.setupBackNavigation(true, this);

		// add a PagerAdapter to the viewpager
		final ViewPager viewpager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets the support fragment manager, so its pages are fragments owned by this
		// activity.
		viewpager.setAdapter(new WeekPagerAdapter(getSupportFragmentManager(), this));
		// Opens on index 6 instead of the first page; ViewPager clamps an index beyond the
		// adapter's count.
		viewpager.setCurrentItem(6);

		// set the tab indicator color
		PagerTabStrip tabStrip = (PagerTabStrip) findViewById(R.id.titles);
		tabStrip.setTabIndicatorColor(getResources().getColor(R.color.green));

		// is this the first time we see the highscore?
		if (UserPrefs.isFirstScore(this)) {
			// display an info dialog
			InfoDialogFragment.newInstance(getString(R.string.info_score_title), getString(R.string.info_score_text))
				.show(getSupportFragmentManager(), null);

		}
	}

}
