/*
 * Shows a server page in a WebView: the path given to the constructor is appended to
 * Constants.MainUrl and loaded once when the view is created, and only when a network is
 * available. The plain WebViewClient keeps link taps inside this WebView instead of passing them
 * to a browser.
 */
package com.sytaro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytaro.R;
import com.sytaro.utils.Constants;
import com.sytaro.utils.Utils;

/**
 * Shows the page at the given link (relative to Constants.MainUrl) in a WebView.
 */
public class TermsConditionFragment extends Fragment {

    private String url;
    private WebView webView;

    /**
     * Joined to MainUrl by plain concatenation, so any slash between the two must already be in
     * one of the strings.
     */
    public TermsConditionFragment(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_condition, container, false);
        findViews(view);
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            webView.loadUrl(Constants.MainUrl + url);
        }
        return view;
    }

    private void findViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }
}
