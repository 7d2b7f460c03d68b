/*
 * Passes a WebView's load progress, from 0 to 100, to the ProgressBar with id progressBar, which
 * it looks up in the activity on every change.
 */
package com.TalriTec.FruitJuicy.Utility;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.TalriTec.FruitJuicy.R;

/** Puts the page's load progress into the activity's progressBar. */
public class MyWebChromeClient extends WebChromeClient {
    private final Activity activity;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The bar is looked up anew on each call, so the activity's layout must already hold it; a
     * missing view makes this throw.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ((ProgressBar) activity.findViewById(R.id.progressBar)).setProgress(newProgress);
    }
}
