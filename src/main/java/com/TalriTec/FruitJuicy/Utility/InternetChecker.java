/*
 * Reports whether the device has a connected active network. It asks ConnectivityManager afresh on
 * each call.
 */
package com.TalriTec.FruitJuicy.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {
    private final Context context;

    public InternetChecker(Context context) {
        this.context = context;
    }

    /** A missing connectivity service or no connected active network counts as offline. */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network, getActiveNetworkInfo gives null; this check turns that into
        // offline.
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // A network that exists but is still connecting is not connected, so it also reads as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
