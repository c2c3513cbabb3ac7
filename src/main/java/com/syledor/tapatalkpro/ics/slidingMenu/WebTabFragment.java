/*
 * Shows a web page as a tab. newInstance stores the address in the arguments bundle and the title
 * on the fragment itself. onCreateView then builds a fresh WebView that loads that address each
 * time the view is created.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;

/**
 * A WEB tab of a rebranded forum home: the page at the tab's address, links followed in place.
 */
public class WebTabFragment extends BaseTabFragment {

    public static WebTabFragment newInstance(String url, String title) {
        WebTabFragment f = new WebTabFragment();
        Bundle args = new Bundle();
        // The address is kept in the arguments bundle, which the framework restores when the
        // fragment is re-created, but the title is not.
        args.putString("url", url);
        f.setArguments(args);
        f.setTabTitle(title);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // A plain WebViewClient makes link clicks load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
