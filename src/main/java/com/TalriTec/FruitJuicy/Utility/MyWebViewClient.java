/*
 * Links a WebView's page loads to two views it is given. The progress bar appears when a page
 * starts and disappears when it finishes. At finish the pull-to-refresh spinner is stopped, so a
 * reload started by a swipe ends its animation.
 */
package com.TalriTec.FruitJuicy.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Shows the progress bar while a page loads, and stops the refresh indicator when it is done. */
public class MyWebViewClient extends WebViewClient {
    private final ProgressBar progressBar;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public MyWebViewClient(Context context, ProgressBar progressBar, SwipeRefreshLayout swipeRefreshLayout) {
        this.progressBar = progressBar;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE also frees the bar's space in the layout, not just its pixels.
        progressBar.setVisibility(View.GONE);
        // Also runs when no refresh is in progress; setting false then has no effect.
        swipeRefreshLayout.setRefreshing(false);
    }
}
