/*
 * Loads the page in a WebView and checks the cookies after every finished page. The activity ends
 * itself with a result only once the clearance cookie appears; otherwise it stays open, and Back
 * leaves without RESULT_OK.
 */
package com.syledor.tapatalkpro.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Shows the forum address (extra url) that CloudFlare guards, so the user can pass its check. Once
 * the check cookie (cf_clearance) is set, the page's cookies go onto the forum status (extra
 * forumStatus), which comes back as the result.
 */
public class CloudFlareWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ForumStatus forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        WebView webView = new WebView(this);
        // JavaScript is turned on so the check page can run its script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(url);
                // Pages finished before the check passes are ignored; with no forum status the
                // activity never finishes itself.
                if (cookies != null && cookies.contains("cf_clearance") && forumStatus != null) {
                    for (String cookie : cookies.split(";")) {
                        // Each cookie is split at its first "=" only, so a value that holds "="
                        // stays whole: "a=b=c" gives key "a" and value "b=c"; entries without "="
                        // are skipped.
                        String[] kv = cookie.trim().split("=", 2);
                        if (kv.length == 2) {
                            forumStatus.getCookies().put(kv[0], kv[1]);
                        }
                    }
                    // The same forum status object, now holding the page's cookies, is returned to
                    // the caller.
                    setResult(RESULT_OK, new Intent().putExtra("forumStatus", forumStatus));
                    finish();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
