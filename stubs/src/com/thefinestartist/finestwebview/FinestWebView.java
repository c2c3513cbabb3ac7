// Stand-in for FinestWebView (com.thefinestartist.finestwebview.FinestWebView): opens the URL in the
// device's browser with an ACTION_VIEW intent instead of an in-app browser.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class FinestWebView {

    private FinestWebView() {
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The in-app browser's title; a plain browser shows the page's own. */
        public Builder titleDefault(String title) {
            // The title is dropped here; the library shows it in its own toolbar.
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
