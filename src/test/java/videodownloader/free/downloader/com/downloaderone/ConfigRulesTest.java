/*
 * Tests how a remote config answer is applied to the public static settings of AdConfig, UrlFilter
 * and RemoteConfigLoader, and checks the daily ad-show and click rules and the URL matching
 * helpers. Each test first snapshots every public static through reflection and points OkGo at a
 * local TestServer through the "okgo.base" property. tearDown writes the snapshot back, so a test
 * may assign statics freely. load serves one body at the config path, calls loadConfig, and waits
 * until the request has arrived and OkHttp has no running calls. It then drains the main looper,
 * so callbacks and broadcasts have run before any assertion.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.*;
import android.support.v4.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.*;

import videodownloader.free.downloader.com.downloaderone.config.RemoteConfigLoader;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.utils.*;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vid.tubemode.download.all.video.downloader.context;
import static videodownloader.free.downloader.com.downloaderone.model.AdConfig.*;
import static videodownloader.free.downloader.com.downloaderone.utils.UrlFilter.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
    private TestServer server;
    /**
     * Field-to-value snapshot taken before each test and written back after it.
     */
    private Map<Field, Object> saved;
    /**
     * Counts "com.loadconfig" broadcasts seen by the receiver that configFromServer registers.
     */
    private int broadcasts;

    // public statics, lists copied (filled in place); @After puts them back
    private static Map<Field, Object> snap() throws Exception {
        Map<Field, Object> m = new HashMap<>();
        for (Class<?> c : new Class<?>[]{AdConfig.class, UrlFilter.class, RemoteConfigLoader.class}) {
            // getFields yields public fields only, and get(null) reads each one as a static.
            for (Field f : c.getFields()) {
                Object v = f.get(null);
                // Without this copy the snapshot would hold the live list, so a list the loader
                // filled would look unchanged when compared.
                m.put(f, v instanceof ArrayList ? new ArrayList<>((ArrayList<?>) v) : v);
            }
        }
        return m;
    }

    @Before
    public void setUp() throws Exception {
        // Taken before any test code runs, so the restore always returns to the starting config.
        saved = snap();
        server = new TestServer();
        // Scheme-less OkGo requests resolve against this property, as DownloadTest shows, so the
        // loader's request reaches the local server.
        System.setProperty("okgo.base", server.base());
    }

    @After
    public void tearDown() throws Exception {
        // Cleared before the server closes, so later tests do not aim requests at a dead port.
        System.clearProperty("okgo.base");
        server.close();
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    private void load(int status, String body) throws Exception {
        // Clearing first means the wait below can only end on this load's own request.
        server.requests.clear();
        // The body is served under the path that decodeUrl yields from the encoded constant.
        server.serve("/" + decodeUrl("FpcGFzaHR0cHM6Ly9hLmFpcGFzZXIuY29tL2Nvbi!?9wZzI="), status, body.getBytes());
        RemoteConfigLoader.getInstance().loadConfig();
        // A recorded request alone could show up before the response is handled, so the wait also
        // needs OkHttp's dispatcher to be idle.
        TestServer.waitUntil(() -> !server.requests.isEmpty()
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Robolectric's main looper is paused, so callbacks posted to it run only once it is idled
        // here.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void configFromServer() throws Exception {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadcasts++;
            }
        }, new IntentFilter("com.loadconfig"));
        // a failed request or non-JSON body changes nothing
        PrefsUtils.put(context, "a_id", "kept");
        // A 500 whose body looks valid, then a 200 that is not JSON: neither should touch any
        // static, the saved "a_id" preference, or send a broadcast.
        load(500, "{app:{}}");
        load(200, "not json");
        assertEquals(saved, snap());
        assertEquals(asList("kept", 0), asList(getAppId(), broadcasts));

        // Each key sets one static, for example AD_DAY_ALLOW_CLICK_COUNT:7 sets maxClicks and
        // ratespace:9 sets rateSpace. The entry 5 in notSupportUrls is not an object and is
        // skipped.
        load(200, "{AD_DAY_ALLOW_CLICK_COUNT:7,PRN_TYPE:2,NX_TYPE:3,NY_TYPE:4,INS_TYPE:5,FB_TYPE:6,DA_TYPE:7,"
                + "VIMEO_TYPE:8,dhos:'dh',ke:'k1',demo_url:'u1',ratespace:9,ME_ADMOB_CHA_LOGO:'o1',ADMOB_ID:'i',"
                + "ADMOB_KAI:'k',ADMOB_CHA:'c',ADMOB_CHA_EXiT:'e',ADMOB_CHA_TIP:'t',ADMOB_CHA_VIDEOPLAY:'v',CVERSION:1,"
                + "FFS:123,nativeLoadUrls:[{url:'n1'}],notSupportUrls:[{url:'Bad.x'},5],"
                + "notJianceUrls:[{url:'https://home.x'}],onlyShowFirst:[{url:'social.x'}],app:{url:'c'}}");
        assertEquals(asList(7, 2, 3, 4, 5, 6, 7, 8, 9), asList(maxClicks, siteOneSwitch, siteTwoSwitch,
                siteThreeSwitch, instagramSwitch, facebookSwitch, siteFiveSwitch, vimeoSwitch, rateSpace));
        // dhos fills both serverParseUrl and the "down_hos" preference, and FFS 123 comes back as
        // the long 123L in expireTimestamp.
        assertEquals(asList("dh", "dh", "k1", "u1", "o1", "i", "k", "c", "e", "t", "v", 123L), asList(serverParseUrl,
                PrefsUtils.getPreferences(context).getString("down_hos", ""),
                encodedAdKey, serverUrlData, openAdUnitId, getAppId(), getOpenAdId(), getInterstitialAdId(),
                getExitAdId(), getTipAdId(), getVideoPlayAdId(), expireTimestamp));
        // app.url sets appPromo, and this first accepted answer gives exactly one broadcast.
        assertEquals(asList(asList("n1"), asList("Bad.x"), "c", 1), asList(encodedSites, restrictedSites,
                RemoteConfigLoader.appPromo.url, broadcasts));
        assertTrue(isRestrictedSite("https://bad.X/v") && isHomePage("https://HOME.x")
                && !isHomePage("https://home.x/") && isSocialSite("https://Social.x/"));

        // zero, missing or empty values keep; CVERSION not the app's gives 0
        Map<Field, Object> before = snap();
        // AD_DAY_ALLOW_CLICK_COUNT 0, ratespace 0, dhos '' and an empty nativeLoadUrls all leave
        // the earlier values in place.
        load(200, "{AD_DAY_ALLOW_CLICK_COUNT:0,ratespace:0,dhos:'',CVERSION:2,FFS:5,nativeLoadUrls:[]}");
        // expireTimestamp is the only field the expected snapshot changes: it becomes 0 even
        // though FFS is 5.
        before.put(AdConfig.class.getField("expireTimestamp"), 0L);
        assertEquals(before, snap());
        // getAppId no longer gives 'i' but the default id, and the count stays at 1, so this
        // answer sent no broadcast.
        assertEquals(asList("YOUR_ADMOB_APP_ID", 1), asList(getAppId(), broadcasts));
    }

    @Test
    public void adRules() {
        // logo: calls 2, 5, ... 20 of the day
        String shown = "";
        // Counts 21 calls for the logo type and records which ones return true.
        for (int i = 1; i <= 21; i++) {
            shown += shouldShowAd(logoType) ? i + " " : "";
        }
        // The first show is call 2, then every third call after it.
        assertEquals("2 5 8 11 14 17 20 ", shown);
        // The exit type and the unknown type 99 both show on their first call.
        assertTrue(shouldShowAd(appExitType) && shouldShowAd(99));

        // at the click cap no ad shows nor counts
        maxClicks = 3;
        // Today's click count is kept under the key built from today's date plus "ad_click_count".
        // It is set to 2 here, one below the cap of 3.
        PrefsUtils.putInt(context, getTodayDate() + "ad_click_count", 2);
        assertTrue(canShowAdToday());
        // This raises the count to 3, which reaches the cap.
        recordAdClick();
        assertFalse(canShowAdToday() || shouldShowAd(appExitType));
        // The 1 comes from the earlier exit call, so the refused call was not counted.
        assertEquals(1, PrefsUtils.getInt(context, getTodayDate() + "cha_appexit", 0));
    }

    @Test
    public void urlRules() {
        String[] sites = {"c2c2d3d3d3LnBvcm5odWIuY29tL3ZpZXdfdmlk!?ZW8=", "hnbvc6eHZpZGVvcy5jb20vdmlk!?ZW8=",
                "c67ykdeG54eC5jb20vdmlkZ!?W8=", "mcoaiseW91cG9ybi5jb20vd2F0Y!?2g=", "instagram.com", "facebook.com",
                "JUWw8aZGFpbHltb3Rpb24uY29tL3Zp!?ZGVv", "iuo08xdmltZW8uY29tL!?w==/vimeo.com/42"};
        // Runs once with every switch at 1 and once at 0. Each encoded site must get a dedicated
        // parser only while its switch is on.
        for (int on = 1; on >= 0; on--) {
            siteOneSwitch = siteTwoSwitch = siteThreeSwitch = instagramSwitch = facebookSwitch = siteFiveSwitch
                    = vimeoSwitch = on;
            for (String s : sites) {
                assertEquals(s, on == 1, hasDedicatedParser(decodeUrl(s)));
            }
        }
        // A null URL is handled and gives false.
        assertFalse(hasDedicatedParser(null));

        // assets/url_rg.db: vimeo.com/ needs a number; an empty rule ends the search
        assertTrue(matchesUrlRules("https://vimeo.com/123"));
        assertFalse(matchesUrlRules("https://vimeo.com/channels") || matchesUrlRules("https://example.com/"));
        urlRules = new ArrayList<>(asList("Example.com", "", "vimeo.com/"));
        assertTrue(matchesUrlRules("https://example.com/x") && !matchesUrlRules("https://vimeo.com/1"));

        // decodeUrl drops the first six characters and removes "!?": "abcdefXYZ!?W=" becomes
        // "XYZW=". "plain" comes back unchanged, and decodeParam only drops the six.
        assertEquals(asList("XYZW=", "plain", "XYZ"), asList(decodeUrl("abcdefXYZ!?W="), decodeUrl("plain"),
                decodeParam("abcdefXYZ")));
    }
}
