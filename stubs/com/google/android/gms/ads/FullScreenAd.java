package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Google Mobile Ads SDK, which no registry here serves: see README. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        play(null);
    }

    /**
     * Posts on the main looper, as the ad's own screen reports them after show() returns, that the
     * ad showed, then what it did while watched, then that it was closed. Each event goes to the
     * callback set by the time it runs.
     */
    protected void play(Runnable watched) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (watched != null) {
            main.post(watched);
        }
        main.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Answers a load on the main looper: an empty ad unit id fails, any other loads the ad. */
    protected static <AdT> void answer(String adUnitId, AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
