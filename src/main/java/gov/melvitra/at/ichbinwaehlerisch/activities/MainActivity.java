/*
 * Hosts the home screen: a header fragment chosen by login state and a buttons fragment, both
 * rebuilt on every resume, plus the options menu. onCreate shows a first-start info dialog and
 * asks RateDialogHelper for a rating prompt after seven days. The menu shows the app version and a
 * bell icon that reflects the unread flag in default shared preferences. A local broadcast with
 * action reload, received only between onResume and onPause, rebuilds the menu so the icon follows
 * that flag. Menu items open web pages, notifications or login, and the invite, feedback and
 * rating flows.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import unnamed.AppUtils;
import unnamed.HomeButtonsFragment;
import unnamed.InfoDialogFragment;
import unnamed.MainFragment;
import unnamed.ProfileFragment;
import unnamed.RateDialogHelper;
import unnamed.UserDetailListener;
import unnamed.UserPrefs;

public class MainActivity extends AppCompatActivity implements UserDetailListener {

    private static final String logTag = MainActivity.class.getSimpleName();
    private Fragment headerFragment;
    private HomeButtonsFragment buttonsFragment;
    /**
     * Registered in onResume and unregistered in onPause, so reloads arrive only while the
     * activity is in the foreground.
     */
    private BroadcastReceiver reloadReceiver = new ReloadReceiver(this);

    /**
     * The buttons get no listeners of their own; the builder goes to RateDialogHelper both in
     * onCreate and from the rating menu item.
     */
    private AlertDialog.Builder buildRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_rate_title))
                .setMessage(getString(R.string.app_rate_message))
                .setNeutralButton(getString(R.string.app_rate_remind_me_later), null)
                .setNegativeButton(getString(R.string.app_rate_no_thanks), null)
                .setPositiveButton(getString(R.string.app_rate_rate_it), null);

        return builder;
    }

    @Override
    public void onUserDetailLoaded(final UserData user) {
        // Only logs; the loaded user is not used to update any view.
        if (isFinishing()) {
            Log.i(logTag, "[onDetailLoaded] Activity is isFinishing");
        } else {
            Log.i(logTag, user.toString());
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
        setContentView(R.layout.activity_home);

        // is this the first time we start the app
        if (UserPrefs.isFirstAppStart(this)) {
            // display an info dialog
            InfoDialogFragment.newInstance(getString(R.string.info), getString(R.string.info_text))
                    .show(getSupportFragmentManager(), null);
        }

        // set up the navigation
        AppUtils.setupBackNavigation(false, this);

        // show the rating dialog
        new RateDialogHelper(this)
                .setDaysUntilPrompt(7L)
                .setForceShow(false)
                .setDialogBuilder(buildRateDialog())
                .show();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // clear the existing menu to handle different versions
        menu.clear();

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Any failure while reading the version name or finding the item is printed, and the menu
        // still shows without a version.
        try {
            MenuItem item = menu.findItem(R.id.app_version);
            item.setTitle(getString(R.string.app_version) + " " + AppUtils.getAppVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // show whether there are unread notifications
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // False when the flag was never written, so the bell starts in its read state.
        boolean hasUnread = sharedPreferences.getBoolean("unread", false);
        Log.i(logTag, "[onCreateOptionsMenu] hasUnread: " + hasUnread);

        MenuItem menuItem = menu.findItem(R.id.action_notifications);
        if (hasUnread) {
            menuItem.setIcon(R.drawable.ic_action_bell_unread);
        } else {
            menuItem.setIcon(R.drawable.ic_action_bell_read);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;

        switch (item.getItemId()) {
            case R.id.action_notifications:
                // Notifications need a login; a logged-out user is sent to LoginActivity instead.
                if (UserPrefs.isUserLoggedIn(this)) {
                    intent = new Intent(this, NotificationsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }

                return true;
            case R.id.action_impressum:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://www.youth-portal.example/index.php?id=1167&type=102");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_agb:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.youth-info.example/index.php?id=1140&type=102");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_app_recommendation:
                // Started directly, while feedback below is wrapped in a chooser titled with the
                // send-email text.
                intent = AppUtils.createInviteIntent(getApplicationContext(), "http://www.quiz-studio.example/landing");
                startActivity(intent);
                return true;
            case R.id.action_app_feedback:
                intent = AppUtils.createFeedbackIntent(this);
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
                return true;
            case R.id.action_rating:
                // Unlike onCreate it sets no prompt delay, leaving RateDialogHelper's own default.
                new RateDialogHelper(this)
                        .setForceShow(false)
                        .setDialogBuilder(buildRateDialog())
                        .show();
                return true;
            case R.id.design_and_development:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.app-agency.example/");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // unregister the update notification manager
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both fragments are removed and recreated on every resume, so the header always matches
        // the current login state and stored user data. Replacing also removes the ones restored
        // after a recreation, which the fields do not hold.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Removing the held instance first also drops the previous header when login state changed
        // its type; replace then clears anything else in the container, such as fragments restored
        // after recreation.
        if (headerFragment != null) {
            transaction.remove(headerFragment);
        }
        if (UserPrefs.isUserLoggedIn(this)) {
            // A logged-in user sees a profile header built from stored user data; otherwise
            // MainFragment is shown.
            headerFragment = ProfileFragment.newInstance(false, UserPrefs.loadUserData(this), true);
        } else {
            headerFragment = new MainFragment();
        }
        transaction.replace(R.id.header, headerFragment);

        if (buttonsFragment != null) {
            transaction.remove(buttonsFragment);
        }
        buttonsFragment = HomeButtonsFragment.newInstance();
        transaction.replace(R.id.buttons, buttonsFragment);

        // Allows state loss so the commit does not throw if the state is already saved; the
        // fragments are rebuilt on the next resume anyway.
        transaction.commitAllowingStateLoss();


        // Rebuilds the menu so the bell icon reflects the current unread flag.
        supportInvalidateOptionsMenu();

        // register the update notification manager
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, new IntentFilter("reload"));
    }

    /**
     * Static, holding the activity explicitly, so the receiver only calls back into the instance
     * that created it.
     */
    static class ReloadReceiver extends BroadcastReceiver {

        final MainActivity activity;

        ReloadReceiver(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Matches the filter's action without regard to case; any exception, such as a
                // null action, is printed and ignored.
                if (action.equalsIgnoreCase("reload")) {
                    activity.supportInvalidateOptionsMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
