/*
 * Shows a web page in a WebView, with the address taken from the "url" extra and JavaScript
 * enabled. Two arrow buttons step back and forward through the WebView's history. When each page
 * finishes loading, the client shows each arrow only if that direction of history exists. The
 * system back key does not step through the web history; it navigates up to the parent activity.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import gov.melvitra.at.ichbinwaehlerisch.R;

import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

public class BallotActivity extends AppCompatActivity {

    private static final String TAG = BallotActivity.class.getSimpleName();

    /**
     * Stays null when the intent has no extras or no "url" key, and is passed to loadUrl as it is.
     */
    private String url;

    @Override
    public void onBackPressed(){
        // Navigates to the parent: a task of its own is rebuilt with the parent's back stack,
        // within this task the parent is brought back.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (NavUtils.shouldUpRecreateTask(this, upIntent))
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        else
            NavUtils.navigateUpFromSameTask(this);

        // After the up navigation above, super.onBackPressed also finishes this activity, and the
        // fade replaces the default exit animation.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ballot);

        if (getIntent() != null && getIntent().getExtras() != null)
            url = getIntent().getExtras().getString("url", null);

        final WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(url);

        final ImageButton backButton = (ImageButton) findViewById(R.id.arrow_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without history in that direction the click does nothing.
                if (webView.canGoBack())
                    webView.goBack();
            }
        });

        final ImageButton forwardButton =  (ImageButton) findViewById(R.id.arrow_forward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward())
                    webView.goForward();
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (webView.canGoForward())
                    forwardButton.setVisibility(View.VISIBLE);
                else
                    forwardButton.setVisibility(View.INVISIBLE);

                if (webView.canGoBack())
                    backButton.setVisibility(View.VISIBLE);
                else
                    backButton.setVisibility(View.INVISIBLE);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
    }
}
