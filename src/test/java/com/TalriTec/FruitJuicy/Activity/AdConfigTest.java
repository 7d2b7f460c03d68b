/*
 * Checks MyApplication.fetchAdMobAdsConfig against a local server. A config found in a JSON script
 * tag of an HTML page, or given as bare JSON, fills the static AdMob_AdUnits fields and leads to
 * Mobile Ads SDK initialization. An HTTP error, a page with no config, or a config missing a unit
 * only logs and initializes nothing. The fetch finishes asynchronously, so the fetch helper polls
 * the MyApplication log tag until a line ending the attempt appears. Each test resets the static
 * fields and the initialize-once flag first, because they outlive a test.
 */
package com.TalriTec.FruitJuicy.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.TalriTec.FruitJuicy.AdManager.AdMob.AdMob_AdUnits;
import com.TalriTec.FruitJuicy.Helper.DomainConfigUrls;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * The config carries every field the tests check; the failure test deletes banner_ad_unit_id
     * from it to leave one unit missing.
     */
    private static final String CONFIG = "{\"admob_app_id\":\"app\",\"app_open_ad_unit_id\":\"open\",\"banner_ad_unit_id\":\"banner\","
            + "\"inter_ad_unit_id\":\"inter\",\"isInterAdEnabled_AdMob\":true,\"adMob_InterAd_ClickCount\":4}";
    private HttpServer server;
    private int status;
    private String body;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads status and body at request time, so each fetch sets them before it
        // calls the app.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // With port 0 the system picks a free port, and the config URL is then pointed at it.
        DomainConfigUrls.adConfigUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        // Clearing the app id, the interstitial flag and, by reflection, the
        // isMobileAdsInitializeCalled flag lets each test see whether its own fetch filled the
        // fields and initialized the SDK.
        AdMob_AdUnits.adMob_AppId = "";
        AdMob_AdUnits.isInterAdEnabled_AdMob = false;
        ((AtomicBoolean) ReflectionHelpers.getStaticField(MyApplication.class, "isMobileAdsInitializeCalled")).set(false);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private ShadowLog.LogItem fetch(int status, String body, Predicate<ShadowLog.LogItem> until) throws InterruptedException {
        this.status = status;
        this.body = body;
        // Clearing the log first stops a matching line from an earlier fetch from ending the wait.
        ShadowLog.clear();
        ((MyApplication) RuntimeEnvironment.getApplication()).fetchAdMobAdsConfig();
        // Up to 100 polls 50 ms apart, about five seconds, before failing with no such log.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyApplication")) {
                if (until.test(item)) {
                    // Idling the main looper runs whatever the fetch posted there before the
                    // caller checks fields.
                    shadowOf(Looper.getMainLooper()).idle();
                    return item;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such log");
    }

    private static boolean sdkInitialized() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The looper is idled on each of up to 100 polls, 20 ms apart, so work posted there
            // can log the initialized line.
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(l -> l.msg.equals("Mobile Ads SDK initialized"))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void pageFormFillsAdUnitsAndInitializesSdk() throws Exception {
        // The page wraps CONFIG between newlines in a JSON script tag, and the parsed fields must
        // match the bare config.
        fetch(200, "<html><script type=\"application/json\" id=\"adConfig-BDCFot\">\n" + CONFIG + "\n</script></html>",
                l -> l.msg.startsWith("Ad config parsed successfully"));
        assertEquals("app", AdMob_AdUnits.adMob_AppId);
        assertEquals("inter", AdMob_AdUnits.adMob_InterstitialAdUnitId);
        assertTrue(AdMob_AdUnits.isInterAdEnabled_AdMob);
        assertEquals(4, AdMob_AdUnits.adMob_InterAd_ClickCount);
        assertTrue(sdkInitialized());
    }

    @Test
    public void bareJsonFillsAdUnitsAndInitializesSdk() throws Exception {
        fetch(200, CONFIG, l -> l.msg.startsWith("Ad config parsed successfully"));
        assertEquals("banner", AdMob_AdUnits.adMob_BannerAdUnitId);
        assertTrue(sdkInitialized());
    }

    @Test
    public void failuresOnlyLogAndInitializeNothing() throws Exception {
        // A 404 reply is logged with its code and leaves the app id empty.
        fetch(404, CONFIG, l -> l.msg.equals("Failed to fetch config. HTTP code: 404"));
        assertEquals("", AdMob_AdUnits.adMob_AppId);

        // A page without the config fails to parse, which shows up as a logged JSONException.
        fetch(200, "<html>no config</html>", l -> l.throwable instanceof JSONException);
        assertEquals("", AdMob_AdUnits.adMob_AppId);

        fetch(200, CONFIG.replace("\"banner_ad_unit_id\":\"banner\",", ""), l -> l.msg.startsWith("Error: Missing one or more"));
        // With one unit id missing, the fetch logs an error, and the SDK initialized line never
        // appears during the whole wait.
        assertFalse(sdkInitialized());
    }
}
