/*
 * Checks the main and retry screens under Robolectric. It covers the WebView setup,
 * pull-to-refresh and progress bar, which deep links are loaded, and back navigation. It also
 * covers the hand-off to the retry screen while offline, the more menu's privacy and inspector
 * items, the banner container, the saved ad counter and the Safe Browsing failure notification.
 * Offline is simulated by clearing the shadow connectivity manager's active network. After each
 * test the home URL and banner flag are restored, since both are static and would carry into later
 * tests.
 */
package com.TalriTec.FruitJuicy.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewFactoryProvider;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.TalriTec.FruitJuicy.AdManager.AdMob.GoogleMobileAdsConsentManager;
import com.TalriTec.FruitJuicy.Helper.DomainConfigUrls;
import com.TalriTec.FruitJuicy.R;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when each instance is created, before any test changes domainUrl, so restore can
     * put it back.
     */
    private final String home = DomainConfigUrls.domainUrl;

    @After
    public void restore() {
        DomainConfigUrls.domainUrl = home;
        AdMob_AdUnits.isBannerAdEnabled_AdMob = false;
    }

    /** Returns the network that was active. */
    private static NetworkInfo goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returning the active network lets a test bring the device back online with the same
        // object.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only later starts; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void mainScreenLoadsSiteWithUserAgentAndRefreshes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = webView(activity);
        assertEquals(DomainConfigUrls.domainUrl, shadowOf(webView).getLastLoadedUrl());
        // The user agent must end with a space followed by SPWAndroid.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" SPWAndroid"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.webRefresh);
        // The refresh listener is read from the layout's private mListener field and called as a
        // swipe would call it; exactly one reload must follow.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        // The layout is set refreshing first so that page finish can be seen to clear it.
        refresh.setRefreshing(true);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, home, null);
        // Progress 40 shows the bar at 40; onPageFinished then hides it with GONE and stops the
        // refresh spinner.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(40, progressBar.getProgress());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, home);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertFalse(refresh.isRefreshing());
    }

    private static String deepLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Each deep link builds a new main screen from an ACTION_VIEW intent and returns the URL
        // its WebView loaded last.
        return shadowOf(webView(Robolectric.buildActivity(MainActivity.class, intent).setup().get())).getLastLoadedUrl();
    }

    @Test
    public void deepLinkLoadsOnlyTheSiteAndItsSubdomains() {
        DomainConfigUrls.domainUrl = "https://site.com/";
        assertEquals("https://site.com/page", deepLink("https://site.com/page"));
        assertEquals("http://m.site.com/a", deepLink("http://m.site.com/a"));
        assertEquals("https://site.com/", deepLink("https://other.com/page"));
        assertEquals("https://site.com/", deepLink("https://notsite.com/page"));
        assertEquals("https://site.com/", deepLink("mailto:someone@site.com"));
    }

    @Test
    public void backGoesThroughHistoryThenAsksTwiceBeforeExit() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(webView(activity)).setCanGoBack(true);
        // While the WebView can go back, back steps through its history.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());

        shadowOf(webView(activity)).setCanGoBack(false);
        // With no history, the first back only shows a toast and leaves the activity running; the
        // second back finishes it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineWithHistoryOpensRetryScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(webView(activity)).setCanGoBack(true);
        goOffline();
        // Offline with history, back opens the retry screen instead of going back, so goBack is
        // never called.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(InternetActivity.class.getName(), startedClass(activity));
        assertEquals(0, shadowOf(webView(activity)).getGoBackInvocations());
    }

    @Test
    public void offlineHandsOverToRetryScreenWhichReturnsOnceOnline() {
        NetworkInfo online = goOffline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Starting while offline starts the retry screen and finishes the main one.
        assertEquals(InternetActivity.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());

        InternetActivity retry = Robolectric.setupActivity(InternetActivity.class);
        // Still offline, try again starts nothing and the retry screen stays open.
        retry.findViewById(R.id.tryAgainBtn).performClick();
        assertNull(startedClass(retry));
        assertFalse(retry.isFinishing());

        Context context = RuntimeEnvironment.getApplication();
        // Restoring the saved network makes try again start the main screen and finish the retry
        // screen.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        retry.findViewById(R.id.tryAgainBtn).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(retry));
        assertTrue(retry.isFinishing());
    }

    private static PopupMenu openMoreMenu(MainActivity activity) {
        // Idling first lets the options menu finish setting up before action_more is clicked; the
        // popup returned is the last one the shadow saw.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_more);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void menuShowsPrivacySettingsOnlyWhenRequiredAndBothItemsAct() {
        // Consent as a new process has it: not yet gathered.
        ReflectionHelpers.setStaticField(GoogleMobileAdsConsentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserMessagingPlatform.class, "consentInformation", null);
        // The splash controller is only built here, not set up, so consent is gathered later, at
        // the point the test chooses.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PopupMenu popup = openMoreMenu(activity);
        assertFalse(popup.getMenu().findItem(R.id.privacy_settings).isVisible());

        splash.setup(); // gathers consent: from then on privacy options are required
        popup = openMoreMenu(activity);
        assertTrue(popup.getMenu().findItem(R.id.privacy_settings).isVisible());
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        // Privacy settings is handled and shows no toast; ad inspector is handled too but reports
        // through a toast that it is not available.
        assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.privacy_settings)));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(R.id.ad_inspector)));
        assertEquals("Ad inspector is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerFillsContainerWhenEnabledAndHidesItWhenDisabled() {
        AdMob_AdUnits.isBannerAdEnabled_AdMob = true;
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        LinearLayout container = first.get().findViewById(R.id.adMobAdBannerAdContainer);
        // With banners on, the container gets one AdView child.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // A second main screen opens over the first and closes; the first still pauses its banner.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // first.pause() runs after the second screen has been destroyed, and it must complete
        // without throwing.
        first.pause();

        AdMob_AdUnits.isBannerAdEnabled_AdMob = false;
        container = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.adMobAdBannerAdContainer);
        // With banners off, the container is hidden and left empty.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adCounterSurvivesRecreation() {
        AdMob_AdUnits.adsCounter = 7;
        Bundle state = new Bundle();
        // The counter value 7 is saved into the bundle. After the static is zeroed, setting up
        // from that bundle brings it back to 7.
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);
        AdMob_AdUnits.adsCounter = 0;
        Robolectric.buildActivity(MainActivity.class).setup(state);
        assertEquals(7, AdMob_AdUnits.adsCounter);
    }

    @Test
    public void safeBrowsingFailurePostsNotification() {
        // Robolectric's WebView factory never answers; this one reports that Safe Browsing failed.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> {
                    // Only initSafeBrowsing answers: its second argument is the result callback
                    // and receives false. Every other Statics method returns null.
                    if (method.getName().equals("initSafeBrowsing")) {
                        ((ValueCallback<Boolean>) args[1]).onReceiveValue(false);
                    }
                    return null;
                });
        // The shadow's factory provider is replaced through its static field, so getStatics
        // returns the proxy above and every other call returns null.
        ReflectionHelpers.setStaticField(ShadowWebView.class, "webViewFactoryProvider", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebViewFactoryProvider.class},
                (proxy, method, args) -> method.getName().equals("getStatics") ? statics : null));
        // Setting up the main screen is what runs the Safe Browsing setup that fails here.
        Robolectric.setupActivity(MainActivity.class);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification is posted with id 1 on channel my_channel_id.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("my_channel_id", notification.getChannelId());
        assertEquals("Safe Browsing Error", shadowOf(notification).getContentTitle());
    }
}
