/*
 * Shows a web page in a WebView, with JavaScript enabled. The page URL and the background drawable
 * come from the starting intent's extras. A participation button below it shows the
 * participationAlready text, with no listener, once UserPrefs reports participation. Otherwise a
 * click opens SaveDataDialogFragment for a logged-in user, or LoginActivity with a shared "header"
 * transition.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.AppUtils;
import unnamed.SaveDataDialogFragment;
import unnamed.UserPrefs;

public class ParticipationActivity extends AppCompatActivity {

    private String url;
    SaveDataDialogFragment participationDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This default background stays when the intent carries no extras or no "background"
        // value.
        int background = R.drawable.home_background;
        setContentView(R.layout.activity_participation);
        AppUtils.setupBackNavigation(true, this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // url stays null when the "url" extra is missing.
            url = getIntent().getExtras().getString("url", null);
            background = getIntent().getExtras().getInt("background", R.drawable.home_background);
        }
        findViewById(R.id.root).setBackgroundResource(background);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);

        Button participationButton = (Button) findViewById(R.id.participation);
        if (UserPrefs.isParticipating(this)) {
            participationButton.setText(R.string.participationAlready);
        } else {
            participationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                        // Removes the dialog from an earlier click before a new one is shown, so
                        // repeated clicks do not stack dialogs.
                        if (participationDialog != null) {
                            getSupportFragmentManager().beginTransaction().remove(participationDialog).commit();
                        }
                        participationDialog = SaveDataDialogFragment.newInstance();
                        participationDialog.show(getSupportFragmentManager(), null);
                    } else {
                        // The clicked button is shared under the name "header" for the transition
                        // into LoginActivity.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ParticipationActivity.this,
                                new Pair<View, String>(view, "header") // second param is the name of the shared view
                        );
                        Intent intent = new Intent(view.getContext(), LoginActivity.class);
                        Bundle bundle = options.toBundle();

                        ActivityCompat.startActivity(ParticipationActivity.this, intent, bundle);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            });
        }
        webView.getSettings().setJavaScriptEnabled(true);

    }

}
