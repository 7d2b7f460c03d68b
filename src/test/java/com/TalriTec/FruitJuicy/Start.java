/*
 * Runs the app end to end under Robolectric against a local HTTP server. The static server is
 * started and its address published through two system properties before the test runs, and it is
 * stopped afterwards. The test starts the startup content provider and the manifest's launcher
 * activity, then waits for the ad config to fill AdMob_AdUnits. It advances the main looper past
 * the splash delay, builds the activity the splash started, and prints that activity's web view,
 * banner and ad settings.
 */
package com.TalriTec.FruitJuicy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start (README): runs the app under Robolectric, which plays Android here, from the
 * manifest's launcher entry, with sample/ad-config.html served from this machine; lets the
 * splash finish and prints the screen it reaches. Run it with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static HttpServer server;

    /** Runs before Android creates the application, whose onCreate fetches the ad config. */
    @BeforeClass
    public static void serveSite() throws Exception {
        byte[] config = Files.readAllBytes(Paths.get("sample", "ad-config.html"));
        // Port 0 lets the system pick a free port, which is read back below to build the site
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path /ad-config.html gets the sample file; any other path, such as a
            // page the WebView loads, gets an empty HTML page.
            byte[] body = exchange.getRequestURI().getPath().equals("/ad-config.html") ? config : "<html></html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("fruitjuicy.domainUrl", site);
        System.setProperty("fruitjuicy.adConfigUrl", site + "ad-config.html");
    }

    @AfterClass
    public static void stopSite() {
        server.stop(0);
    }

    @Test
    public void start() throws Exception {
        // The host's part: start the content providers, then the launcher activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.TalriTec.FruitJuicy.androidx-startup");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.TalriTec.FruitJuicy");
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + splash.getLocalClassName());
        // Waits in real time, not looper time, for the app id to fill: at most 50 polls of 100 ms,
        // about five seconds. If the id stays empty, the run goes on anyway.
        for (int i = 0; i < 50 && AdMob_AdUnits.adMob_AppId.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Five seconds of looper time covers the splash delay that SplashActivityTest checks, so
        // the splash has started its next screen by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks the new screen posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = screen.findViewById(R.id.webView);
        ViewGroup banner = screen.findViewById(R.id.adMobAdBannerAdContainer);
        System.out.println("Reached " + screen.getLocalClassName() + " titled \"" + screen.getTitle() + "\"");
        System.out.println("  WebView: " + shadowOf(webView).getLastLoadedUrl() + " (user agent ends \""
                + webView.getSettings().getUserAgentString().replaceAll(".* ", "") + "\")");
        System.out.println("  Banner container: " + banner.getChildCount() + " ad view(s), "
                + (banner.getVisibility() == ViewGroup.VISIBLE ? "visible" : "hidden"));
        System.out.println("  Ad config from " + System.getProperty("fruitjuicy.adConfigUrl") + ": app id " + AdMob_AdUnits.adMob_AppId
                + ", interstitial every " + AdMob_AdUnits.adMob_InterAd_ClickCount + " clicks");
    }
}
