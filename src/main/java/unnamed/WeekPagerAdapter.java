/*
 * Supplies a pager of HighscoreListFragment pages, one per week offset plus a total page, along
 * with a title for each. getItem and getPageTitle map the same index to the same period: index 0
 * is the oldest week, titled with highscore_week_6, and index 6 is the current week. getCount must
 * stay in step with both switches, or pages and titles stop lining up.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gov.melvitra.at.ichbinwaehlerisch.R;

/**
 * Pager adapter that displays
 * the weeks' highscore fragments.
 */
public class WeekPagerAdapter
    extends FragmentPagerAdapter {
  private final Context context;

  public WeekPagerAdapter(FragmentManager fm, Context context) {
    super(fm);
    this.context = context;
  }

  /**
   * Eight pages. Indexes 0 to 6 pass week offsets "-6" up to "0", where "0" is the current week.
   * Index 7 passes null and matches the total title in getPageTitle. Any other index also passes null.
   */
  @Override
  public Fragment getItem(int i) {
    switch (i) {
      case 0:
        return HighscoreListFragment.newInstance("-6");
      case 1:
        return HighscoreListFragment.newInstance("-5");
      case 2:
        return HighscoreListFragment.newInstance("-4");
      case 3:
        return HighscoreListFragment.newInstance("-3");
      case 4:
        return HighscoreListFragment.newInstance("-2");
      case 5:
        return HighscoreListFragment.newInstance("-1");
      case 6:
        return HighscoreListFragment.newInstance("0");
      case 7:
        return HighscoreListFragment.newInstance(null);
    }

    return HighscoreListFragment.newInstance(null);
  }

  @Override
  public int getCount() {
    // Must equal the highest case in getItem and getPageTitle plus one. A larger count would add
    // pages with a null offset and an empty title.
    return 8;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    switch (position) {
      case 0:
        return context.getResources().getString(R.string.highscore_week_6);
      case 1:
        return context.getResources().getString(R.string.highscore_week_5);
      case 2:
        return context.getResources().getString(R.string.highscore_week_4);
      case 3:
        return context.getResources().getString(R.string.highscore_week_3);
      case 4:
        return context.getResources().getString(R.string.highscore_week_2);
      case 5:
        return context.getResources().getString(R.string.highscore_week_1);
      case 6:
        return context.getResources().getString(R.string.highscore_current_week);
      case 7:
        return context.getResources().getString(R.string.highscore_total);
    }

    // Any index outside 0 to 7 gets an empty title.
    return "";
  }
}
