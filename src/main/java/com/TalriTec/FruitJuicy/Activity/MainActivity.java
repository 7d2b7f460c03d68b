/*
 * Hosts the site in a WebView and drives ads around it through the application object. onCreate
 * sets up consent, the banner, WebView settings and clients, a JavaScript bridge the page can call
 * to request interstitial and rewarded ads, and back handling. It then loads the configured domain
 * or, when offline, hands off to InternetActivity. Lifecycle callbacks pause, resume and destroy
 * the WebView and ask the application to show app-open and interstitial ads. The shared counter in
 * AdMob_AdUnits is saved to instance state so it survives activity recreation.
 */
package com.TalriTec.FruitJuicy.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.TalriTec.FruitJuicy.AdManager.AdMob.GoogleMobileAdsConsentManager;
import com.TalriTec.FruitJuicy.Helper.DomainConfigUrls;
import com.TalriTec.FruitJuicy.R;
import com.TalriTec.FruitJuicy.Utility.InternetChecker;
import com.TalriTec.FruitJuicy.Utility.MyWebChromeClient;
import com.TalriTec.FruitJuicy.Utility.MyWebViewClient;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {
    /**
     * Sent as the user agent with USER_AGENT_POSTFIX appended after a space, so the page sees this
     * fixed browser string plus that suffix.
     */
    static String CUSTOM_USER_AGENT = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Mobile Safari/537.36";
    static String USER_AGENT_POSTFIX = "SPWAndroid";
    private AlertDialog alertDialog;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    private LinearLayout linearLayout;
    private MyApplication myApp;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the activity.
     */
    private long backPressedTime = 0;
    private int adCounter = 1;
    private static final String TAG = "MainActivity";

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so both show calls repeat each time;
        // onResume also makes the app-open call.
        this.myApp.showAdMobOpenAd(this);
        this.myApp.showAdMobInterAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        this.myApp = (MyApplication) getApplication();
        this.linearLayout = findViewById(R.id.adMobAdBannerAdContainer);
        this.myApp.loadBannerAd(this, this.linearLayout);
        // The saved counter overwrites the shared static only on recreation; a fresh launch keeps
        // whatever value AdMob_AdUnits already holds.
        if (savedInstanceState != null) {
            AdMob_AdUnits.adsCounter = savedInstanceState.getInt("adCounterKey", 0);
        }
        Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        this.webView = findViewById(R.id.webView);
        // Third-party cookies are enabled for content embedded in the page.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Registers the WebView with the Mobile Ads SDK once JavaScript and DOM storage are on.
        MobileAds.registerWebView(this.webView);
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.setMax(100);
        this.swipeRefreshLayout = findViewById(R.id.webRefresh);
        // Pull-to-refresh reloads whatever page is current.
        this.swipeRefreshLayout.setOnRefreshListener(() -> this.webView.reload());
        this.webView.setVisibility(View.VISIBLE);
        WebSettings settings = this.webView.getSettings();
        settings.setUserAgentString(CUSTOM_USER_AGENT + " " + USER_AGENT_POSTFIX);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        // Both clients receive this activity; the WebView client also gets the progress bar and
        // the refresh layout.
        MyWebViewClient webViewClient = new MyWebViewClient(this, this.progressBar, this.swipeRefreshLayout);
        this.webView.setWebViewClient(webViewClient);
        MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
        this.webView.setWebChromeClient(webChromeClient);
        // Consumes the Back key-down only when the WebView has history, stepping back one page;
        // otherwise it returns false so the key propagates.
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView keyWebView = (WebView) view;
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyWebView.canGoBack()) {
                        keyWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Lets the loaded page trigger ads through the "Android" object.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onClickFromWeb() {
                // JavascriptInterface methods run on a WebView background thread, so the ad calls
                // are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    MainActivity.this.myApp.showInterAdWithInterval(MainActivity.this);
                    MainActivity.this.myApp.showRewardInterAdWithInterval(MainActivity.this);
                });
            }
        }, "Android");
        // startSafeBrowsing exists from API 27, hence the guard; a failed start is logged and also
        // raised as a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            WebView.startSafeBrowsing(this, success -> {
                if (!success) {
                    Log.e(TAG, "Safe Browsing failed to initialize.");
                    showNotificationIcon("Safe Browsing Error", "Failed to enable Safe Browsing.");
                    return;
                }
                Log.i(TAG, "Safe Browsing is enabled.");
            });
        }
        // When offline, the activity opens InternetActivity and finishes itself instead of
        // loading.
        if (isInternetConnected()) {
            this.webView.loadUrl(DomainConfigUrls.domainUrl);
        } else {
            tryAgainPage();
        }
        this.progressBar.setProgress(0);
        // A deep link replaces the home page load only if isSiteUrl accepts it; any other link is
        // ignored.
        Uri data = getIntent().getData();
        if (data != null && isSiteUrl(data)) {
            this.webView.loadUrl(data.toString());
        }
        // With history, the callback goes back one page when online or opens InternetActivity when
        // offline. Without history, a press at t=10000 shows the toast; a press at 11500 exits
        // because 10000 + 2000 > 11500, while one at 12500 toasts again.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (MainActivity.this.webView.canGoBack()) {
                    if (MainActivity.this.isInternetConnected()) {
                        MainActivity.this.webView.goBack();
                        return;
                    }
                    MainActivity.this.tryAgainPage();
                    return;
                }
                if (MainActivity.this.backPressedTime + 2000L > System.currentTimeMillis()) {
                    MainActivity.this.finish();
                    return;
                }
                Toast.makeText(MainActivity.this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                MainActivity.this.backPressedTime = System.currentTimeMillis();
            }
        };
        // Passing this activity as owner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * Builds a notification on channel my_channel_id, creating that channel first on API 26 and
     * up, where channels are required. It posts under id 1, so a later call replaces the earlier
     * notification.
     */
    private void showNotificationIcon(String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "my_channel_id").setSmallIcon(R.drawable.ic_launcher_background).setContentTitle(title).setContentText(message).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_id", "My Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(1, builder.build());
    }

    /**
     * Accepts only http or https URIs whose host, compared case-insensitively, equals the
     * configured domain's host or ends with it after a dot. With example.com, shop.example.com
     * passes but badexample.com fails. A URI or domain with no host is rejected.
     */
    private boolean isSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String siteHost = Uri.parse(DomainConfigUrls.domainUrl).getHost();
        if (host == null || siteHost == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(java.util.Locale.ROOT);
        siteHost = siteHost.toLowerCase(java.util.Locale.ROOT);
        return host.equals(siteHost) || host.endsWith("." + siteHost);
    }

    private boolean isInternetConnected() {
        // A new checker is built on each call, so the result reflects the network at that moment.
        return new InternetChecker(this).isNetworkAvailable();
    }

    /**
     * Finishing removes this activity from the back stack once InternetActivity starts.
     */
    private void tryAgainPage() {
        startActivity(new Intent(getApplicationContext(), InternetActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Anchors the popup to the view whose id matches the tapped item; the privacy entry is
        // visible only when the consent manager reports that privacy options are required.
        View menuItemView = findViewById(item.getItemId());
        PopupMenu popup = new PopupMenu(this, menuItemView);
        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
        popup.getMenu().findItem(R.id.privacy_settings).setVisible(this.googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        popup.show();
        // Privacy settings opens the consent form and ad inspector opens the SDK inspector; errors
        // from either show as a toast, and other items return false as unhandled.
        popup.setOnMenuItemClickListener(item2 -> {
            if (item2.getItemId() == R.id.privacy_settings) {
                this.googleMobileAdsConsentManager.showPrivacyOptionsForm(this, formError -> {
                    if (formError != null) {
                        Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
            if (item2.getItemId() == R.id.ad_inspector) {
                MobileAds.openAdInspector(this, adInspectorError -> {
                    if (adInspectorError != null) {
                        Toast.makeText(this, adInspectorError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
            return false;
        });
        // The popup is handled above, and the superclass result is what is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses page activity in the WebView while the activity is not in front.
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
        // Makes the app-open call on every resume, in addition to the call in onStart.
        this.myApp.showAdMobOpenAd(this);
    }

    @Override
    public void onStop() {
        // onStop pauses the WebView as well, matching onPause.
        super.onStop();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView and the application's ad state are released before super.onDestroy runs.
        if (this.webView != null) {
            this.webView.destroy();
        }
        if (this.myApp != null) {
            this.myApp.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate and onRestoreInstanceState.
        outState.putInt("adCounterKey", AdMob_AdUnits.adsCounter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart on recreation and writes the same saved value that onCreate already
        // restored.
        AdMob_AdUnits.adsCounter = savedInstanceState.getInt("adCounterKey", 0);
    }
}
