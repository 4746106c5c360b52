/*
 * Decides whether to show a rating dialog built by the caller, and keeps its state in private
 * SharedPreferences named after the class. The constructor records the first start only once. show
 * compares the whole days passed with daysUntilPrompt and then attaches its own button handling.
 * Configure the helper with the chained setters before calling show; setDialogBuilder must have
 * been called, since show uses the builder as soon as the checks pass.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

/**
 * Shows the given rating dialog once daysUntilPrompt days have passed since the first start (or
 * since "later" was chosen), unless "no thanks" or "rate" was chosen before. forceShow shows it
 * in any case.
 */
public class RateDialogHelper {
    private static final String TAG = RateDialogHelper.class.getSimpleName();

    private final Context context;
    private final SharedPreferences prefs;
    private long daysUntilPrompt;
    private boolean forceShow;
    private AlertDialog.Builder dialogBuilder;

    public RateDialogHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Written only when absent, so later constructions keep counting from the very first
        // start.
        if (!prefs.contains("first_start")) {
            prefs.edit().putLong("first_start", System.currentTimeMillis()).apply();
        }
    }

    public RateDialogHelper setDaysUntilPrompt(long days) {
        this.daysUntilPrompt = days;
        return this;
    }

    public RateDialogHelper setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }

    public RateDialogHelper setDialogBuilder(AlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
        return this;
    }

    public void show() {
        // Days are whole, by integer division: 2.9 days count as 2, so with daysUntilPrompt at 3
        // nothing is shown yet.
        long days = (System.currentTimeMillis() - prefs.getLong("first_start", 0)) / DateUtils.DAY_IN_MILLIS;
        // daysUntilPrompt defaults to 0, which lets the dialog show at once unless never_ask has
        // been stored.
        if (!forceShow && (prefs.getBoolean("never_ask", false) || days < daysUntilPrompt)) {
            return;
        }
        // The dialog must be shown first, because getButton returns the buttons only once the
        // dialog has been created.
        final AlertDialog dialog = dialogBuilder.show();
        // The builder's buttons come without listeners; their work is given here.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" restarts the day count from now, while "rate" and "no thanks" both set
                // never_ask for good.
                if (v == dialog.getButton(DialogInterface.BUTTON_NEUTRAL)) {
                    prefs.edit().putLong("first_start", System.currentTimeMillis()).apply();
                } else {
                    prefs.edit().putBoolean("never_ask", true).apply();
                }
                if (v == dialog.getButton(DialogInterface.BUTTON_POSITIVE)) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no store app", e);
                    }
                }
                dialog.dismiss();
            }
        };
        // A listener set directly on a button replaces the dialog's own one, which would dismiss
        // it, so dismiss is called in the listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(listener);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(listener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(listener);
    }
}
