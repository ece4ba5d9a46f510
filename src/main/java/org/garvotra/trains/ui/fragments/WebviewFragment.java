package org.garvotra.trains.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.garvotra.trains.R;
import org.garvotra.trains.utils.GoogleAnalyticsTracker;

/**
 * Shows one web page (FAQ or terms) inside the app.
 */
public class WebviewFragment extends Fragment {

    private static final String PARAM_URL = "url";

    public static WebviewFragment newInstance(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments, so it answers before the fragment is attached.
     */
    public String getURL() {
        return getArguments().getString(PARAM_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleAnalyticsTracker.trackPage(getActivity(),
                getURL().endsWith("faq.php") ? GoogleAnalyticsTracker.PAGE_FAQ : GoogleAnalyticsTracker.PAGE_CGU);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        // Links open in the same view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getURL());
        return webView;
    }
}
