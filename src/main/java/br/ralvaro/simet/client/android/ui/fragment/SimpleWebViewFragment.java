/*
 * The URL travels in the argument bundle set by the open factory, so it is still there when the
 * system recreates the fragment.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.ralvaro.simet.client.android.R;

/**
 * Shows one web page (FAQ, privacy policy) inside the dashboard.
 */
public class SimpleWebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Use this rather than the constructor: onCreateView reads the URL from the arguments and
     * would fail without them.
     */
    public static SimpleWebViewFragment open(String url) {
        SimpleWebViewFragment fragment = new SimpleWebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a WebView for this cast. attachToRoot false leaves adding it
        // to the container to the fragment manager.
        WebView webView = (WebView) inflater.inflate(R.layout.frag_simplewebview, container, false);
        // Links open inside the same view instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
