package com.selmelia.mengine.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the Twitter authorisation page from EXTRA_URL in a WebView. When the page redirects to
 * the twitter_callback URL, it finishes with RESULT_OK and the oauth_verifier under the key that
 * the twitter_oauth_verifier string names, which is where MTwitterManager reads it.
 */
public class MTwitterActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String callbackUrl = getStringResByName("twitter_callback");
        final String verifierKey = getStringResByName("twitter_oauth_verifier");

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(callbackUrl)) {
                    return false;
                }
                String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                setResult(verifier != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(verifierKey, verifier));
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private String getStringResByName(String name) {
        int resId = getResources().getIdentifier(name, "string", getPackageName());
        return resId != 0 ? getString(resId) : "";
    }
}
