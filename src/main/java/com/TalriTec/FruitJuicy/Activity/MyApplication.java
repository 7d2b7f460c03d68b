/*
 * Runs the app's AdMob setup and ad display from the Application object. At creation it registers
 * for activity and process lifecycle events and starts a background fetch of a remote config,
 * whose values are stored in the static fields of AdMob_AdUnits. The fetch initializes the SDK
 * only when the required IDs are present, and that start-up then preloads an interstitial.
 * Activities call in to show banners, interstitials and rewarded interstitials, the latter two
 * gated by click counters. The nested manager tries an app open ad each time the process returns
 * to the foreground, and the activity last started, kept in a static field, is the load context
 * for the interstitial and rewarded requests.
 */
package com.TalriTec.FruitJuicy.Activity;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.TalriTec.FruitJuicy.AdManager.AdMob.GoogleMobileAdsConsentManager;
import com.TalriTec.FruitJuicy.Helper.DomainConfigUrls;
import com.TalriTec.FruitJuicy.Utility.InternetChecker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * onCreate registers this one instance as both the activity callback and the process observer, so
 * currentActivity tracking and foreground events arrive at the same object.
 */
public class MyApplication extends Application implements ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    private static final String TAG = "MyApplication";

    /**
     * Checked before showing app open ads and before preloading interstitials; a false result
     * skips the ad rather than queueing it.
     */
    private InternetChecker networkChecker;
    public boolean isAdConfigReady = false;

    //AdMob옵션
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by the load in showAdMobOpenAd; once set, that method shows it directly instead of
     * loading again.
     */
    private AppOpenAd mAppOpenAd;
    /**
     * Shared by the preload path and the load-and-show path: both set it before
     * InterstitialAd.load and clear it in either load callback, and while it is true
     * loadAdMobInterAd skips.
     */
    private boolean adIsLoading = false;
    private static final long MIN_AD_REQUEST_INTERVAL = 60000; // 1 minute in milliseconds
    /**
     * Starts at 0, so the first preload is never held back by the one-minute interval; both
     * interstitial load paths stamp it when they send a request.
     */
    private long lastAdRequestTime;
    /**
     * Set after each show in showAdMobOpenAd and checked before showing there and in
     * AppOpenAdManager.loadAd; it is separate from AppOpenAdManager.isShowingAd.
     */
    private boolean isShowingAppOpenAd = false;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * True from the rewarded interstitial request until either load callback runs, so repeated
     * calls don't start parallel loads.
     */
    private boolean isRewardInterLoading = false;

    //Consent관련 옵션
    // The AppOpenAdManager handles app open ad logic.
    private AppOpenAdManager appOpenAdManager;
    // Current activity that may show the app open ad.
    private static Activity currentActivity;

    // Ensure only one instance of MobileAds SDK initialization.
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Shows the ad held in mAppOpenAd at once, or loads one and shows it from the load callback;
     * when the ad is disabled by config or there is no network it only logs. The context is cast
     * to Activity for show(), so callers must pass an Activity. A failed load leaves mAppOpenAd
     * null, so the next call tries to load again.
     */
    public void showAdMobOpenAd(Context context) {
        if(AdMob_AdUnits.isAppOpenAdEnabled_AdMob && networkChecker.isNetworkAvailable()) {
            if (mAppOpenAd != null) {
                if (!isShowingAppOpenAd) {
                    mAppOpenAd.show((Activity) context);
                    isShowingAppOpenAd = true;
                    Log.d(TAG, "AdMobOpenAd shown.");
                }
            } else {
                // The unit ID is read from AdMob_AdUnits at call time, so a call made before the
                // remote fetch finishes uses whatever value the field holds then.
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(
                        context,
                        AdMob_AdUnits.adMob_AppOpenAdUnitId,
                        request,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }

                            @Override
                            public void onAdLoaded(AppOpenAd appOpenAd) {
                                super.onAdLoaded(appOpenAd);
                                // Kept so a later call can show it without another load.
                                mAppOpenAd = appOpenAd;
                                if (!isShowingAppOpenAd) {
                                    mAppOpenAd.show((Activity) context);
                                    Log.d(TAG, "AdMob AppOpenAd shown: ");
                                    isShowingAppOpenAd = true;
                                }
                            }
                        });

            }
        }
        else {
            Log.d(TAG, "AdMobOpenAd is disabled or user has no-ads. Proceeding to main.");
        }
    }

    /**
     * appOpenAdManager must exist before callbacks are registered, because onActivityStarted and
     * onStart both dereference it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize member variables
        appOpenAdManager = new AppOpenAdManager();
        networkChecker = new InternetChecker(this);

        // Register for activity lifecycle callbacks.
        registerActivityLifecycleCallbacks(this);
        // onStart(LifecycleOwner) runs when the app process comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Fetch AdMob config instead of initializing SDK directly
        fetchAdMobAdsConfig();
    }

    /**
     * Fetch and parse run on a new thread because Android does not allow network I/O on the main
     * thread; only the SDK start-up is posted back to the main looper. Each call starts a new
     * thread and rewrites the AdMob_AdUnits fields, while initMobileAdsSdk ignores every call
     * after its first.
     */
    public void fetchAdMobAdsConfig() {
        Thread thread = new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                Log.d(TAG, "Fetching AdMob remote ad config...");

                // Open connection to the ad config URL
                conn = (HttpURLConnection) new URL(DomainConfigUrls.adConfigUrl).openConnection();
                conn.setRequestMethod("GET");
                // Ten-second limits on connecting and on reading; a timeout throws and lands in
                // the catch block with nothing applied.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                int responseCode = conn.getResponseCode();
                Log.d(TAG, "Response code: " + responseCode);

                // Any status other than 200 ends the fetch before parsing, so no AdMob_AdUnits
                // field is changed and the SDK is not started by this call.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "Failed to fetch config. HTTP code: " + responseCode);
                    return;
                }

                // Read response stream
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops line terminators, so the joined text has no line breaks; JSON
                // still parses because breaks between tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                // Try extracting JSON from <script id="adConfig-BDCFot">
                String rawResponse = response.toString();
                String scriptTagContent;

                // The non-greedy group captures the body of the first script element whose id
                // attribute is adConfig-BDCFot in single or double quotes, with other attributes
                // allowed on either side; for example <script type="application/json"
                // id='adConfig-BDCFot'>{...}</script> yields {...}.
                Pattern pattern = Pattern.compile(
                        "<script[^>]*id=['\"]adConfig-BDCFot['\"][^>]*>(.*?)</script>",
                        Pattern.DOTALL
                );
                Matcher matcher = pattern.matcher(rawResponse);

                if (matcher.find()) {
                    scriptTagContent = matcher.group(1).trim();
                } else {
                    // If <script> tag not found, use the whole response
                    scriptTagContent = rawResponse.trim();
                    // With no matching tag the whole body must itself be JSON; otherwise the
                    // JSONObject constructor throws and the catch block logs it.
                    Log.d(TAG, "AdMob config JSON received: " + scriptTagContent);
                }

                JSONObject jsonObject = new JSONObject(scriptTagContent);
                // Parse AdMob-specific JSON
                AdMob_AdUnits.adMob_AppId = jsonObject.optString("admob_app_id", "");
                AdMob_AdUnits.adMob_AppOpenAdUnitId = jsonObject.optString("app_open_ad_unit_id", "");
                AdMob_AdUnits.adMob_BannerAdUnitId = jsonObject.optString("banner_ad_unit_id", "");
                AdMob_AdUnits.adMob_InterstitialAdUnitId = jsonObject.optString("inter_ad_unit_id", "");
                AdMob_AdUnits.adMob_RewardInterAdUnitId = jsonObject.optString("reward_inter_ad_unit_id", "");
                AdMob_AdUnits.isAppOpenAdEnabled_AdMob = jsonObject.optBoolean("isAppOpenAdEnabled_AdMob", false);
                AdMob_AdUnits.isBannerAdEnabled_AdMob = jsonObject.optBoolean("isBannerAdEnabled_AdMob", false);
                AdMob_AdUnits.isInterAdEnabled_AdMob = jsonObject.optBoolean("isInterAdEnabled_AdMob", false);
                AdMob_AdUnits.isRewardInterEnabled = jsonObject.optBoolean("isRewardInterEnabled", false);
                // A count of 2 means every second qualifying click reaches the show call, as
                // traced in showInterAdWithInterval.
                AdMob_AdUnits.adMob_InterAd_ClickCount = jsonObject.optInt("adMob_InterAd_ClickCount", 2);
                AdMob_AdUnits.adMob_RewardInterAd_ClickCount = jsonObject.optInt("adMob_RewardInterAd_ClickCount", 2);

                // Check for missing configs
                if (AdMob_AdUnits.adMob_AppId.isEmpty() ||
                        AdMob_AdUnits.adMob_BannerAdUnitId.isEmpty() ||
                        AdMob_AdUnits.adMob_InterstitialAdUnitId.isEmpty() ||
                        AdMob_AdUnits.adMob_AppOpenAdUnitId.isEmpty()) {

                    // Only the app ID and the banner, interstitial and app open unit IDs are
                    // required; the rewarded interstitial unit ID may be empty. Returning here
                    // leaves the parsed flags and IDs in place but skips SDK start-up.
                    Log.e(TAG, "Error: Missing one or more required AdMob configuration values.");
                    return;
                }

                // Update meta-data and initialize SDK
                updateApplicationMetaData(AdMob_AdUnits.adMob_AppId);
                // Posting to the main looper runs initMobileAdsSdk on the main thread; from there
                // the first interstitial preload is also posted back to the main thread.
                Log.d(TAG, "Ad config parsed successfully. Initializing Mobile Ads SDK...");

                // Initialize the AdMob SDK on the main thread
                new Handler(Looper.getMainLooper()).post(this::initMobileAdsSdk);

            } catch (Exception e) {
                // One handler covers I/O errors, timeouts, a malformed URL and JSONException from
                // unparsable content; in each case this call does not start the SDK.
                Log.e(TAG, "An error occurred while fetching or parsing the ad config", e);
            } finally {
                // Every path, a non-200 reply and a failed read included, releases the connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });

        thread.start();
    }

    // Helper method to update application meta-data
    private void updateApplicationMetaData(String appId) {
        try {
            // Writes the app ID into the metaData bundle of the ApplicationInfo returned by the
            // package manager, under the manifest key com.google.android.gms.ads.APPLICATION_ID.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA
            );
            Bundle metaData = ai.metaData;
            metaData.putString("com.google.android.gms.ads.APPLICATION_ID", appId);
            Log.d("App_ID", "The saved id is " + appId);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // NullPointerException is caught because metaData is null when the manifest declares
            // no meta-data; a failure here is only logged, and SDK start-up still goes ahead.
            Log.e(TAG, "Error updating application metadata", e);
        }
    }

    /**
     * getAndSet returns the previous value, so only the first caller sees false and continues;
     * every later call, from any thread, returns at once. MobileAds.initialize runs on a new
     * thread, and the interstitial preload is posted as soon as initialize() returns, not from its
     * completion callback.
     */
    public void initMobileAdsSdk() {
        // Ensure SDK is only initialized once
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Apply a default request configuration.
        RequestConfiguration configuration = new RequestConfiguration.Builder().build();
        MobileAds.setRequestConfiguration(configuration);

        // Initialize the Google Mobile Ads SDK on a background thread
        Thread thread = new Thread(() -> {
            MobileAds.initialize(getApplicationContext(), initializationStatus -> {
                Log.d(TAG, "Mobile Ads SDK initialized");
            });

            // Then load the interstitial on the main thread
            new Handler(Looper.getMainLooper()).post(() -> {
                // currentActivity is assigned in onActivityStarted; if no activity has started
                // yet, this first preload is skipped.
                if (currentActivity != null) {
                    loadAdMobInterAd(); // Preload first ad
                } else {
                    Log.w(TAG, "currentActivity is null, cannot load ads.");
                }
            });
        });

        thread.start();
    }

    /**
     * Static, so it refers to the banner from the most recent loadBannerAd call across all
     * activities.
     */
    public static AdView adView;
    /**
     * When banners are disabled, the container is hidden and nothing is created. Otherwise its
     * children are removed first so it holds only the new AdView. adView is static, so each call
     * replaces the view that destroy() acts on; the lifecycle observer acts on the view created for
     * its own activity.
     */
    public void loadBannerAd(final Activity activity, final LinearLayout bannerAdContainer) {
        if (!AdMob_AdUnits.isBannerAdEnabled_AdMob) {
            bannerAdContainer.setVisibility(View.GONE); // Hide the container if ads are disabled
            return;
        }

        // Create the AdView
        final AdView activityAdView = new AdView(activity);
        adView = activityAdView;
        adView.setAdUnitId(AdMob_AdUnits.adMob_BannerAdUnitId);

        // Set the AdView size
        AdSize adSize = getAdSize(activity, bannerAdContainer);
        adView.setAdSize(adSize);

        // Add the AdView to the container and load the ad
        bannerAdContainer.removeAllViews();
        bannerAdContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. If the activity is not a LifecycleOwner no observer is added,
        // and its banner is released only through destroy(), and only while it is still the view
        // held in adView.
        adView.loadAd(adRequest);

        // Pause, resume and destroy the AdView with the activity lifecycle
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onPause(@NonNull LifecycleOwner owner) {
                    activityAdView.pause();
                }

                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    activityAdView.resume();
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    activityAdView.destroy();
                }
            });
        }
    }
    /**
     * Converts the available width to density-independent pixels for the adaptive anchored banner:
     * the container's width once it has been laid out, otherwise the full screen width. For
     * example, a 1080-pixel screen at density 2.75 gives 392.7, which the cast truncates to 392
     * dp.
     */
    private AdSize getAdSize(Context context, LinearLayout bannerAdContainer) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float adWidthPixels = bannerAdContainer.getWidth() > 0 ? bannerAdContainer.getWidth() : displayMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / displayMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    //광고 표시 함수
    public void showInterAdWithInterval(Activity activity) {
        // Called on each qualifying click; the counter lives in static AdMob_AdUnits, so it
        // carries across activities. With a count of 2, the first call raises the counter to 1 and
        // returns, and the second raises it to 2, resets it to 0 and shows. A configured count of
        // 0 or 1 shows on every call. Disabled interstitials don't advance the counter.
        if (!AdMob_AdUnits.isInterAdEnabled_AdMob) {
            Log.d(TAG, "AdMob interstitials are disabled.");
            return;
        }

        // Increment the global click counter for this button
        AdMob_AdUnits.adMob_InterAd_clickCounter++;
        Log.d(TAG, "AdMobInterAd click count: " + AdMob_AdUnits.adMob_InterAd_clickCounter + "/" + AdMob_AdUnits.adMob_InterAd_ClickCount);

        // If the click count is below the configured interval, do nothing
        if (AdMob_AdUnits.adMob_InterAd_clickCounter < AdMob_AdUnits.adMob_InterAd_ClickCount) {
            return;
        }

        // If the click count meets the interval, reset the counter
        AdMob_AdUnits.adMob_InterAd_clickCounter = 0;

        // Now show the interstitial
        showAdMobInterAd(activity);
    }

    //광고 보여주는 함수
    public void showAdMobInterAd(Activity activity) {
        // 1) First check remote‐config flag
        if (!AdMob_AdUnits.isInterAdEnabled_AdMob) {
            Log.d(TAG, "Interstitials disabled by remote config");
            return;
        }
        // 2) If we have a preloaded ad, show it
        if (mInterstitialAd != null) {
            // The preloaded ad is not cleared here; the callback set in loadAdMobInterAd nulls
            // mInterstitialAd on dismissal or failure and, on dismissal, starts the next preload.
            Log.d(TAG, "Showing the preloaded AdMobInterstitial");
            mInterstitialAd.show(activity);
            return;
        }

        // 3) No preloaded ad ready right now, so we load & show
        Log.d(TAG, "No interstitial ready; loading & showing when loaded");
        // Unlike the preload, this path runs without the loading, interval and network checks, and
        // the loaded ad is shown directly rather than stored in mInterstitialAd.
        loadAndShowAdMobInterAd(activity);
    }

    /*
     * Fetch an interstitial ad now and show it as soon as it is loaded.
     */
    private void loadAndShowAdMobInterAd(Activity activity) {
        // Mark that we're in the middle of loading
        adIsLoading = true;

        // Reset rate‐limit timer
        lastAdRequestTime = System.currentTimeMillis();

        // Build your AD request
        AdRequest request = new AdRequest.Builder().build();

        // Load the ad and show it once loaded
        InterstitialAd.load(
                currentActivity,
                AdMob_AdUnits.adMob_InterstitialAdUnitId,
                request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d(TAG, "Interstitial loaded at show-time; now showing");
                        adIsLoading = false;

                        // display it right away
                        ad.show(activity);

                        // when it’s dismissed, preload the next one
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal calls loadAdMobInterAd, which still applies its
                                // interval from the stamp taken when this load began: if the ad is
                                // dismissed 40000 ms after the request, 40000 < 60000 and the
                                // preload is skipped.
                                Log.d(TAG, "Ad dismissed; preloading next");
                                mInterstitialAd = null;
                                loadAdMobInterAd();  // your existing preload method
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.w(TAG, "Show failed; clearing and preloading next");
                                mInterstitialAd = null;
                                loadAdMobInterAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w(TAG, "Interstitial load & show failed: " + loadAdError);
                        // Clearing the flag lets the next preload or show request try again; no
                        // retry is scheduled here.
                        adIsLoading = false;
                    }
                }
        );
    }

    /*
     * Preloads an interstitial ad.
     */
    public void loadAdMobInterAd() {
        // rate‐limit & quick guard
        if (!AdMob_AdUnits.isInterAdEnabled_AdMob
                || adIsLoading
                || mInterstitialAd != null
                || System.currentTimeMillis() - lastAdRequestTime < MIN_AD_REQUEST_INTERVAL
                || !networkChecker.isNetworkAvailable()) {
            // Any one condition skips the request: interstitials off, a load already running, an
            // unused ad held, less than MIN_AD_REQUEST_INTERVAL since the last request (30000 ms
            // after one gives 30000 < 60000), or no network.
            Log.d(TAG, "Skipping preload (already loading/loaded/too soon/no network)");
            return;
        }

        adIsLoading = true;
        // Stamped when the request is sent, not when the load completes, so the interval counts
        // from the request.
        lastAdRequestTime = System.currentTimeMillis();

        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(
                currentActivity,
                AdMob_AdUnits.adMob_InterstitialAdUnitId,
                request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d(TAG, "AdMob Interstitial preloaded");
                        adIsLoading = false;
                        // Held until shown; while it is non-null, the guard above blocks further
                        // preloads.
                        mInterstitialAd = ad;

                        // preload more when dismissed
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d(TAG,"Preloaded ad dismissed; reloading");
                                mInterstitialAd = null;
                                loadAdMobInterAd();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e) {
                                Log.w(TAG,"Preloaded ad failed to show: " + e);
                                // A failed show clears the ad but starts no reload here, unlike
                                // dismissal; the next preload comes from a later call to
                                // loadAdMobInterAd.
                                mInterstitialAd = null;
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.w(TAG,"Interstitial preload failed: " + loadAdError);
                        adIsLoading = false;
                    }
                }
        );
    }

    // Destroy the AdView and drop the interstitial to free up resources
    public void destroy() {
        // Only the banner in static adView is destroyed, which is the one from the latest
        // loadBannerAd call; earlier banners depend on their own activity's observer.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Clear any loaded interstitial ad
        mInterstitialAd = null;
    }


    /**
     * Loads one rewarded interstitial into rewardedInterstitialAd, using currentActivity as the
     * context. It is called from onStart on each return to the foreground, after each dismissal or
     * failed show, and when a show is attempted with no ad ready.
     */
    private void loadRewardedInterstitialAd() {
        if (!AdMob_AdUnits.isRewardInterEnabled || isRewardInterLoading) {
            return;
        }
        // Without a started activity there is no context to load with; the loading flag is still
        // false here, so a later call can try again.
        if (currentActivity == null) {
            Log.w(TAG, "RewardInter: currentActivity is null");
            return;
        }

        isRewardInterLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(
                currentActivity,
                AdMob_AdUnits.adMob_RewardInterAdUnitId,
                adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        isRewardInterLoading = false;
                        Log.d(TAG, "RewardInter: Ad Loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        rewardedInterstitialAd = null;
                        isRewardInterLoading = false;
                        Log.e(TAG, "RewardInter: Failed to load -> " + loadAdError.getMessage());
                    }
                });
    }


    /**
     * The full-screen callback is set before show() so that dismissal or a failed show is seen;
     * both clear the ad and start the next load. With no ad ready, the call shows nothing and
     * grants no reward, and it starts a load for the next attempt.
     */
    public void showRewardedInterstitialAd(Activity activity) {
        if (!AdMob_AdUnits.isRewardInterEnabled) {
            return;
        }
        if (rewardedInterstitialAd != null) {
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "RewardInter: Ad Dismissed");
                    // Nullify so we can load a new one
                    rewardedInterstitialAd = null;
                    // Preload again
                    loadRewardedInterstitialAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e(TAG, "RewardInter: Failed to show -> " + adError.getMessage());
                    rewardedInterstitialAd = null;
                    // Attempt another load
                    loadRewardedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(TAG, "RewardInter: Ad Showed");
                }
            });

            // Show it. OnUserEarnedRewardListener will be called if user earns a reward
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Called after the user successfully watches the ad
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    Log.d(TAG, "User earned reward: " + rewardAmount + " " + rewardType);

                    // The reward only produces a toast with the amount; nothing else in this class
                    // records it.
                    giveUserReward(rewardAmount);
                }
            });
        } else {
            // Ad not ready
            Log.d(TAG, "RewardInter: Not ready yet");
            // Start loading one for next time
            loadRewardedInterstitialAd();
        }
    }

    // Tell the user about the earned reward
    private void giveUserReward(int amount) {
        // Uses currentActivity as the toast context, not the activity passed to
        // showRewardedInterstitialAd.
        Toast.makeText(currentActivity, "You earned " + amount + " moves!", Toast.LENGTH_LONG).show();
    }

    /**
     * Counts the same way as showInterAdWithInterval but with its own counter and threshold, so
     * rewarded and plain interstitial clicks don't advance each other. With the default of 2,
     * every second call reaches showRewardedInterstitialAd, which may still show nothing if no ad
     * is loaded.
     */
    public void showRewardInterAdWithInterval(Activity activity) {
        if (!AdMob_AdUnits.isRewardInterEnabled) {
            Log.d(TAG, "AdMob Reward interstitials are disabled.");
            return;
        }

        // Increment the global click counter for this button
        AdMob_AdUnits.adMob_RewardInterAd_clickCounter++;
        Log.d(TAG, "AdMobInterAd click count: " + AdMob_AdUnits.adMob_RewardInterAd_clickCounter + "/" + AdMob_AdUnits.adMob_RewardInterAd_ClickCount);

        // If the click count is below the configured interval, do nothing
        if (AdMob_AdUnits.adMob_RewardInterAd_clickCounter < AdMob_AdUnits.adMob_RewardInterAd_ClickCount) {
            return;
        }

        // If the click count meets the interval, reset the counter
        AdMob_AdUnits.adMob_RewardInterAd_clickCounter = 0;

        showRewardedInterstitialAd(activity);
    }

    /**
     * Holds one app open ad with its load time and its loading and showing flags; an ad older than
     * four hours counts as unavailable. Loads start only when the consent manager reports that ads
     * may be requested, and a dismissal or failed show starts the next one. As an inner class it
     * reads the outer networkChecker and currentActivity.
     */
    private class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";
        /**
         * Obtained with the application context when MyApplication.onCreate constructs this
         * manager.
         */
        private final GoogleMobileAdsConsentManager googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * 0 until the first successful load; it is only read together with a non-null appOpenAd.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {}

        /**
         * Requests an app open ad into appOpenAd and stamps loadTime on success. It returns early
         * while a load is running or a fresh ad is held, so only a missing ad or one older than
         * four hours triggers a new request.
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, AdMob_AdUnits.adMob_AppOpenAdUnitId, request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            if (!isShowingAppOpenAd && mAppOpenAd != null) {
                                mAppOpenAd.show((Activity) context);
                                isShowingAppOpenAd = true;
                            }
                            isLoadingAd = false;
                            // Wall-clock milliseconds, the same base that
                            // wasLoadTimeLessThanNHoursAgo subtracts from.
                            loadTime = (new Date()).getTime();
                            Log.d(LOG_TAG, "onAdLoaded.");
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /**
         * With numHours 4 the limit is 3600000 × 4 = 14400000 ms; an ad loaded 14399999 ms ago
         * still counts, while one loaded 14400000 ms ago does not.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        private boolean isAdAvailable() {
            // The ad counts as available only within four hours of loading.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /** Shows the ad if one isn't already showing. */
        private void showAdIfAvailable(@NonNull final Activity activity) {
            // Passes a listener that does nothing, for callers that need no completion signal.
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                        }
                    });
        }

        /** Shows the ad if one isn't already showing. */
        public void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {

            // Being disabled by config or offline counts as done: the listener fires at once so
            // the caller can continue without an ad.
            if (!AdMob_AdUnits.isAppOpenAdEnabled_AdMob || !networkChecker.isNetworkAvailable()) {
                Log.d(TAG, "AppOpenAd is disabled or user has no-ads. Proceeding to main.");
                onShowAdCompleteListener.onShowAdComplete();
                return;
            }

            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                // The listener is not called on this path; the showing ad's dismissal or failure
                // callback calls the listener that ad was given.
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                // Loads with currentActivity rather than the activity passed in; without consent,
                // no load starts.
                if (googleMobileAdsConsentManager.canRequestAds()) {
                    loadAd(currentActivity);
                }
                return;
            }
            Log.d(LOG_TAG, "Will show ad.");
            // Set before show() so that dismissal and failure are caught; each one clears the ad
            // and the flag, calls the listener, then reloads if consent allows.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            if (googleMobileAdsConsentManager.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            if (googleMobileAdsConsentManager.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show() rather than in onAdShowedFullScreenContent, so the flag is already
            // true when show() begins.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface OnShowAdCompleteListener {
        /**
         * Called on every path of showAdIfAvailable except the already-showing one: at once when
         * ads are off, offline or not ready, otherwise after the ad is dismissed or fails to show.
         */
        void onShowAdComplete();
    }

    /**
     * On each return of the process to the foreground, tries the app open ad in the activity last
     * recorded by onActivityStarted and starts a rewarded interstitial load.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        appOpenAdManager.showAdIfAvailable(currentActivity);
        loadRewardedInterstitialAd();
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    /**
     * The only place currentActivity is assigned; the empty stopped and destroyed callbacks leave
     * it unchanged.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Track the started activity unless an app open ad is showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    /** Request an ad through the AppOpenAdManager. */
    public void loadAd(Activity activity) {
        // Public entry to the manager's load, which still returns early while a load is running or
        // a fresh ad is held.
        appOpenAdManager.loadAd(activity);
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        // The listener is not called when an ad is already showing, so a caller that waits on it
        // to continue gets no signal in that case.
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

}
