/*
 * Shows one web page in a WebView, taking the address from the intent's "url" extra and the root
 * background from its "background" extra. Without extras, the background falls back to
 * home_background. Back and forward arrow buttons start hidden. After each finished page load, the
 * WebViewClient shows or hides them according to the WebView's history, and tapping one moves
 * through that history. The system back press leaves the screen with a fade.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.AppUtils;

public class WebViewActivity extends AppCompatActivity {

    /**
     * This is null when the intent has no extras or no "url" entry.
     */
    private String url;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        AppUtils.setupBackNavigation(true, this);

        // Both checks are needed because getExtras() returns null when no extras were put on the
        // intent.
        if(getIntent() != null && getIntent().getExtras() != null) {
            url = getIntent().getExtras().getString("url", null);
            // A missing "background" extra falls back to home_background, as in the else branch.
            findViewById(R.id.root).setBackgroundResource(getIntent().getExtras().getInt("background"
                    ,R.drawable.home_background));
        }else{
            findViewById(R.id.root).setBackgroundResource(R.drawable.home_background);
        }

        final WebView webView = (WebView) findViewById(R.id.webView);

        webView.loadUrl(url);

        final ImageButton backButton = (ImageButton) findViewById(R.id.arrow_back);
        // The arrows stay hidden until onPageFinished finds history to move through.
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap do nothing when there is no earlier page.
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
        final ImageButton forwardButton = (ImageButton) findViewById(R.id.arrow_forward);
        forwardButton.setVisibility(View.GONE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoForward()){
                    webView.goForward();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if(webView.canGoForward()){
                    forwardButton.setVisibility(View.VISIBLE);
                }else{
                    forwardButton.setVisibility(View.GONE);
                }
                if(webView.canGoBack()){
                    backButton.setVisibility(View.VISIBLE);
                }else{
                    backButton.setVisibility(View.GONE);
                }
            }
        });

        // JavaScript is turned on for this WebView, and the SuppressLint annotation on onCreate
        // silences the lint warning for this call.
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
