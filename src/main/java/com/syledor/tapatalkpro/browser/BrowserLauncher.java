/*
 * Builds a FinestWebView browser over the activity and shows the URL in it.
 */
package com.syledor.tapatalkpro.browser;

import android.app.Activity;

import com.syledor.tapatalkadslgate.activity.R;
import com.thefinestartist.finestwebview.FinestWebView;

/**
 * Opens a page in the in-app browser; the type names the page for its title (1 terms, 2 privacy policy).
 */
public final class BrowserLauncher {

    private BrowserLauncher() {
    }

    public static void openUrl(Activity activity, String url, int type) {
        // Any type other than 1 gets the privacy-policy title, not just 2.
        new FinestWebView.Builder(activity)
                .titleDefault(activity.getString(type == 1 ? R.string.ob_eula : R.string.settings_policy)).show(url);
    }
}
