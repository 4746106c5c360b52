package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Rebuilds MainActivity's options menu whenever a local "reload" broadcast arrives.
 */
class MainActivity$1 extends BroadcastReceiver {

    final MainActivity activity;

    MainActivity$1(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one from a null action, is printed and swallowed, so a
        // malformed broadcast cannot crash the activity.
        try {
            String action = intent.getAction();
            // Compared case-insensitively, so "Reload" or "RELOAD" also refresh the menu.
            if (action.equalsIgnoreCase("reload")) {
                activity.supportInvalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
