/*
 * Checks when MyApplication loads and shows AdMob interstitial, rewarded interstitial and app open
 * ads, judging by counted log lines and toasts. The before step turns every ad kind off, zeroes
 * the click counters, sets both thresholds to two and fixes the unit ids. Each test then turns on
 * only the kind it checks. Web clicks are simulated by calling the page bridge's onClickFromWeb
 * through reflection and then idling the main looper.
 */
package com.TalriTec.FruitJuicy.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.TalriTec.FruitJuicy.AdManager.AdMob.GoogleMobileAdsConsentManager;
import com.TalriTec.FruitJuicy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The Robolectric application is the app's MyApplication, so its ad methods can be called
     * directly.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void adsOff() {
        AdMob_AdUnits.isAppOpenAdEnabled_AdMob = false;
        AdMob_AdUnits.isInterAdEnabled_AdMob = false;
        AdMob_AdUnits.isRewardInterEnabled = false;
        AdMob_AdUnits.adMob_InterAd_clickCounter = 0;
        AdMob_AdUnits.adMob_RewardInterAd_clickCounter = 0;
        AdMob_AdUnits.adMob_InterAd_ClickCount = 2;
        AdMob_AdUnits.adMob_RewardInterAd_ClickCount = 2;
        AdMob_AdUnits.adMob_AppOpenAdUnitId = "open";
        AdMob_AdUnits.adMob_InterstitialAdUnitId = "inter";
        AdMob_AdUnits.adMob_RewardInterAdUnitId = "reward";
        ShadowLog.clear();
    }

    private static long logs(String tag, String prefix) {
        // Idling first lets posted callbacks log before the count.
        shadowOf(Looper.getMainLooper()).idle();
        // Matching is by prefix, so a shorter prefix also counts longer messages that begin with
        // it.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** What the page's Android.onClickFromWeb() does. */
    private static void clickFromWeb(Activity activity) throws Exception {
        // The bridge is registered on the WebView under the name Android. Its method is made
        // accessible before it is invoked reflectively.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");
        Method onClick = bridge.getClass().getMethod("onClickFromWeb");
        onClick.setAccessible(true);
        onClick.invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsOnStartAndOnEveryNthClick() throws Exception {
        AdMob_AdUnits.isInterAdEnabled_AdMob = true;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Starting the main screen loads and shows one interstitial, and its dismissal preloads
        // the next.
        assertEquals(1, logs("MyApplication", "Interstitial loaded at show-time; now showing"));
        assertEquals(1, logs("MyApplication", "Ad dismissed; preloading next"));

        clickFromWeb(activity);
        // With a threshold of 2, the first click raises the counter to 1 and shows nothing. The
        // second click reaches 2, shows an ad and returns the counter to 0, so the show-time line
        // count goes from 1 to 2.
        assertEquals(1, AdMob_AdUnits.adMob_InterAd_clickCounter);
        assertEquals(1, logs("MyApplication", "Interstitial loaded at show-time"));
        clickFromWeb(activity);
        assertEquals(0, AdMob_AdUnits.adMob_InterAd_clickCounter);
        assertEquals(2, logs("MyApplication", "Interstitial loaded at show-time"));
    }

    @Test
    public void interstitialPreloadIsThrottledToOneAMinute() {
        AdMob_AdUnits.isInterAdEnabled_AdMob = true;
        // The first preload happens at once.
        app.loadAdMobInterAd();
        assertEquals(1, logs("MyApplication", "AdMob Interstitial preloaded"));
        // Showing the preloaded ad dismisses it, which asks for the next preload within the minute.
        app.showAdMobInterAd(Robolectric.buildActivity(Activity.class).get());
        // Dismissal asks for a reload, but the throttle skips it because the last preload was
        // under a minute ago, so the preload count stays 1.
        assertEquals(1, logs("MyApplication", "Preloaded ad dismissed; reloading"));
        assertEquals(1, logs("MyApplication", "Skipping preload"));
        assertEquals(1, logs("MyApplication", "AdMob Interstitial preloaded"));
    }

    @Test
    public void rewardedInterstitialOnEveryNthClickGivesReward() throws Exception {
        AdMob_AdUnits.isRewardInterEnabled = true;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With a threshold of 2, the second click finds no ad and loads one. The third click shows
        // nothing. The fourth, the next second click, shows the loaded ad, and its reward toast
        // reports 1 move.
        clickFromWeb(activity);
        clickFromWeb(activity); // none loaded yet: this one loads it
        assertEquals(1, logs("MyApplication", "RewardInter: Ad Loaded"));
        clickFromWeb(activity);
        assertEquals(null, ShadowToast.getLatestToast());
        clickFromWeb(activity);
        assertEquals("You earned 1 moves!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appOpenAdOnActivityStartAndResumeShowsOnce() {
        AdMob_AdUnits.isAppOpenAdEnabled_AdMob = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, logs("MyApplication", "AdMob AppOpenAd shown"));
        // Going to the background and back must not show a second app open ad; both spellings of
        // the shown message are added so that either one counts.
        main.pause().stop().start().resume();
        assertEquals(1, logs("MyApplication", "AdMob AppOpenAd shown") + logs("MyApplication", "AdMobOpenAd shown"));
    }

    @Test
    public void appOpenAdOnProcessStartExpiresAfterFourHours() {
        AdMob_AdUnits.isAppOpenAdEnabled_AdMob = true;
        // One process holds one application; the applications of earlier tests here are dropped.
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        List<Object> stale = new ArrayList<>();
        // observerMap is read by reflection. Only MyApplication observers other than app are
        // collected, so this test's own observer stays registered.
        for (Map.Entry<?, ?> entry : ReflectionHelpers.<Iterable<Map.Entry<?, ?>>>getField(registry, "observerMap")) {
            if (entry.getKey() instanceof MyApplication && entry.getKey() != app) {
                stale.add(entry.getKey());
            }
        }
        stale.forEach(observer -> registry.removeObserver((LifecycleObserver) observer));
        // Running the startup provider runs the androidx-startup initializers, among them the one
        // that sets up ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.TalriTec.FruitJuicy.androidx-startup");
        // Consent is gathered first, with an error callback that does nothing, before the main
        // screen starts.
        GoogleMobileAdsConsentManager.getInstance(app).gatherConsent(Robolectric.buildActivity(Activity.class).get(), error -> { });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, logs("AppOpenAdManager", "onAdLoaded."));

        // Back in the foreground within four hours, the loaded ad shows.
        main.pause().stop();
        // One second of idle time lets the process lifecycle's delayed stop dispatch, so the next
        // start counts as a return to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.start();
        assertEquals(1, logs("AppOpenAdManager", "Will show ad."));

        // Once loaded more than four hours ago, it no longer counts and a new one loads.
        Object manager = ReflectionHelpers.getField(app, "appOpenAdManager");
        // loadTime is set to four hours and one minute ago, one minute past the four-hour limit.
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - Duration.ofHours(4).plusMinutes(1).toMillis());
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.start();
        // The count stays 1: the expired ad is not shown, and the manager logs that no ad is
        // ready.
        assertEquals(1, logs("AppOpenAdManager", "Will show ad."));
        assertEquals(1, logs("AppOpenAdManager", "The app open ad is not ready yet."));
    }
}
