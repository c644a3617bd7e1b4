/*
 * Checks that each known site path gives the videos of its page, and how PageParser extracts
 * videos from HTML. It also covers the config-based parser for the VIMEO path and the failure view
 * when nothing is found. Pages and media come from a local TestServer that serves 1000- and
 * 3000-byte files. openAndProbe opens ParseUrlActivity on a path and waits until either a star
 * appears, which means the sizes are known, or the error view shows. ROWS is the expected
 * description for the two files: the larger one is on top with both marks.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import videodownloader.free.downloader.com.downloaderone.config.PageParser;
import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

import static org.junit.Assert.assertEquals;
import static videodownloader.free.downloader.com.downloaderone.utils.UrlFilter.decodeUrl;

@RunWith(RobolectricTestRunner.class)
public class SiteParsersTest {
    /**
     * Path prefixes are built with decodeUrl from the same encoded constants ConfigRulesTest uses.
     */
    static final String ONE = decodeUrl("c2c2d3d3d3LnBvcm5odWIuY29tL3ZpZXdfdmlk!?ZW8=") + "1";
    static final String VIMEO = decodeUrl("iuo08xdmltZW8uY29tL!?w==");
    /**
     * Expected rows once both probes finish: 3000 bytes as 2.9 KB on top, with no error view and
     * no toast.
     */
    static final String ROWS = "row 0: MP4 | 2.9 KB [new] [star]\nrow 1: MP4 | 1000 B\nerror view: hidden\ntoast: null";
    final TestServer server = newServer();

    /**
     * Wrapped because a field initializer cannot throw the checked exception from the TestServer
     * constructor.
     */
    static TestServer newServer() {
        try {
            return new TestServer().serve("/1.mp4", 200, new byte[1000]).serve("/2.mp4", 200, new byte[3000]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void close() {
        server.close();
    }

    ParseUrlActivity openAndProbe(String path, String title) throws Exception {
        ParseUrlActivity a = Robolectric.buildActivity(ParseUrlActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ParseUrlActivity.class).putExtra("website", server.base() + path).putExtra("website_title", title)).setup().get();
        TestServer.waitUntil(() -> AppStart.describe(a).contains("[star]") || AppStart.describe(a).contains("error view: shown"));
        return a;
    }

    @Test
    public void eachPageParserListsThePageVideos() throws Exception {
        for (String path : new String[]{ONE, decodeUrl("hnbvc6eHZpZGVvcy5jb20vdmlk!?ZW8=") + "2",
                decodeUrl("c67ykdeG54eC5jb20vdmlkZ!?W8=") + "3", decodeUrl("mcoaiseW91cG9ybi5jb20vd2F0Y!?2g=") + "4",
                "instagram.com/p/5", "facebook.com/v/6", decodeUrl("JUWw8aZGFpbHltb3Rpb24uY29tL3Zp!?ZGVv") + "7"}) {
            // Each page has title T, a video src of /1.mp4 and a source of /2.mp4, so every parser
            // should list both files.
            server.serve("/" + path, "<title>T</title><video src=/1.mp4><source src=/2.mp4></video>");
            assertEquals(path, "header: T\n" + ROWS, AppStart.describe(openAndProbe(path, null)));
        }
    }

    @Test
    public void pageParserExtractsVideos() throws Exception {
        String page = "<title> Page </title><meta property=og:video content=v.Mp4><video poster=p.jpg src='blob:x'><source "
                + "src=v.Mp4 res=480><source src='/b?x=1&amp;y=2' label=HD></video><meta property=\"og:video:url\" content=\"u\">"
                + "<meta property=\"og:video:secure_url\" content=\"/s.webm\">";
        String rows = "N|/d/v.Mp4|/d/p.jpg|480|mp4|-1\nN|/b?x=1&y=2|/d/p.jpg|HD|mp4|-1\nN|/d/u|/d/p.jpg||mp4|-1\n"
                + "N|/s.webm|/d/p.jpg||webm|-1\n";
        assertEquals(rows.replace("N|", "Page|"), rows(PageParser.findVideos("http://127.0.0.1/d/p", page, null)));
        // og:title and og:image take over as name and icon for every row.
        page = "<meta property=og:title content=Og><meta property=og:image content=/i.png>" + page;
        rows = rows.replace("/d/p.jpg", "/i.png");
        assertEquals(rows.replace("N|", "Og|"), rows(PageParser.findVideos("http://127.0.0.1/d/p", page, null)));
        // A given title wins over both og:title and the page title.
        assertEquals(rows.replace("N|", "Given|"), rows(PageParser.findVideos("http://127.0.0.1/d/p", page, "Given")));
    }

    static String rows(List<VideoModel> videos) {
        StringBuilder sb = new StringBuilder();
        for (VideoModel v : videos) {
            sb.append(v.name).append('|').append(v.downUrl.substring(16)).append('|').append(v.iconUrl.substring(16))
                    .append('|').append(v.quality).append('|').append(v.ext).append('|').append(v.size).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void vimeoParserListsTheConfigFiles() throws Exception {
        // The served config gives title V, two progressive files, and thumbs keyed by width.
        server.serve("/" + VIMEO + "/player.vimeo.com/video/76979871/config", "{video:{title:V,thumbs:{base:b,'640':s,'1280':l}},"
                + "request:{files:{progressive:[{url:'" + server.base() + "1.mp4',quality:'360p'},{url:'" + server.base()
                + "2.mp4',quality:'720p'}]}}}");
        // The header shows the config's title V, not the given title.
        ParseUrlActivity a = openAndProbe(VIMEO + "/vimeo.com/76979871?x", "Given");
        assertEquals("header: V\n" + ROWS, AppStart.describe(a));
        // The '1280' thumb "l" becomes the icon, not '640' or base.
        assertEquals("l", ((List<VideoModel>) ReflectionHelpers.getField(a, "videos")).get(0).iconUrl);
    }

    @Test
    public void noVideoShowsTheFailure() throws Exception {
        server.serve("/" + ONE, "<title>T</title>");
        // A page without video and a config path the server does not serve both end with the error
        // view and the not-supported toast.
        for (String path : new String[]{ONE, VIMEO + "/vimeo.com/5"}) {
            // Reset so each round's toast check sees only its own toast.
            ShadowToast.reset();
            ParseUrlActivity a = openAndProbe(path, null);
            assertEquals("header: (hidden)\nerror view: shown\ntoast: " + a.getString(R.string.title_not_support_download),
                    AppStart.describe(a));
        }
    }
}
