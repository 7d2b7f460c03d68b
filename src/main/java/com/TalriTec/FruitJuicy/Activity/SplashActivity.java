/*
 * Starts the app. Offline, it goes straight to MainActivity. Online, it gathers ad consent,
 * initialises the Mobile Ads SDK as soon as ads may be requested, and opens MainActivity after a
 * fixed 5 s delay. The consent callback and the immediate canRequestAds check can both reach
 * initialisation, but an atomic flag lets only the first one proceed.
 */
package com.TalriTec.FruitJuicy.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.TalriTec.FruitJuicy.AdManager.AdMob.GoogleMobileAdsConsentManager;
import com.TalriTec.FruitJuicy.R;
import com.TalriTec.FruitJuicy.Utility.InternetChecker;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SplashActivity";
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Set by the first initializeMobileAdsSdk call; getAndSet makes every later call return at
     * once.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private final AtomicBoolean gatherConsentFinished = new AtomicBoolean(false);
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!new InternetChecker(this).isNetworkAvailable()) {
            startMainActivity();
            return;
        }
        this.googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        this.googleMobileAdsConsentManager.gatherConsent(this, error -> {
            if (error != null) {
                Log.w(LOG_TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }
            this.gatherConsentFinished.set(true);
            if (this.googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        });
        // Consent from an earlier session may already allow requests, so initialisation can begin
        // before the gather callback fires.
        if (this.googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        // After 5 s the main screen opens whatever the consent state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startMainActivity();
            }
        }, 5000L);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the 5 s are up doesn't open the main screen later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initializeMobileAdsSdk() {
        if (this.isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        // initialize is called on a new thread, and loadAd is posted to the UI thread as soon as
        // initialize returns, not from its empty completion listener.
        new Thread(() -> {
            MobileAds.initialize(this, initializationStatus -> {
            });
            runOnUiThread(() -> ((MyApplication) getApplication()).loadAd(this));
        }).start();
    }

    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity doesn't return
     * to it.
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
