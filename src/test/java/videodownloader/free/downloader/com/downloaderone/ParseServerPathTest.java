package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.utils.UrlFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// ParseUrlActivity with no site parser: the parse server's answer, and videos passed in.
@RunWith(RobolectricTestRunner.class)
public class ParseServerPathTest {
    // Where "www.server.example/parse" resolves against server.base().
    private static final String PARSE = "/www.server.example/parse";
    private final TestServer server = new TestServer();

    /**
     * Declared only so the checked exception from the TestServer field initializer can propagate.
     */
    public ParseServerPathTest() throws Exception {
    }

    @After
    public void tearDown() {
        System.clearProperty("okgo.base");
        server.close();
    }

    private ParseUrlActivity open(Intent intent) {
        // Set before the activity is built, so its first request already resolves to the local
        // server.
        System.setProperty("okgo.base", server.base());
        intent.setClass(RuntimeEnvironment.getApplication(), ParseUrlActivity.class)
                .putExtra("website", server.base() + "page.html");
        return Robolectric.buildActivity(ParseUrlActivity.class, intent).setup().get();
    }

    private static boolean shown(ParseUrlActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int posts() {
        // Log entries look like "POST /path body", so the trailing space matches the exact path
        // only.
        return (int) server.requests.stream().filter(r -> r.startsWith("POST " + PARSE + " ")).count();
    }

    @Test
    public void serverAnswerShowsRowsOrErrorViewThatAsksAgain() throws Exception {
        // An answer without the "###" separator is rejected: the error layout shows, along with
        // the not-supported toast.
        server.serve(PARSE, "no separator");
        ParseUrlActivity activity = open(new Intent());
        TestServer.waitUntil(() -> shown(activity, R.id.error_layout));
        assertEquals(activity.getString(R.string.title_not_support_download), ShadowToast.getTextOfLatestToast());

        // The page URL went out AES-encrypted with the stripped key in form field "w".
        String posted = server.requests.get(server.requests.size() - 1);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(UrlFilter.decodeParam(AdConfig.encodedAdKey).getBytes("UTF-8"), "AES"));
        // The form body ends in "w=" plus the URL-encoded Base64 ciphertext. It is URL-decoded and
        // then Base64-decoded before decrypting.
        byte[] w = Base64.getDecoder().decode(URLDecoder.decode(posted.substring(posted.indexOf(" w=") + 3), "UTF-8"));
        assertEquals(server.base() + "page.html", new String(cipher.doFinal(w), "UTF-8"));

        // A 500 fails even with a well-formed body. The tap on the error view sends a second POST,
        // which ends in a second toast.
        server.serve(PARSE, 500, "ok###[{}]".getBytes("UTF-8"));
        activity.findViewById(R.id.error_layout).performClick();
        TestServer.waitUntil(() -> posts() == 2 && shown(activity, R.id.error_layout));
        assertEquals(2, ShadowToast.shownToastCount());

        // The part before "###" can be anything, such as "x", once the status is 200.
        server.serve(PARSE, "x###[{\"name\":\"A\",\"ext\":\"webm\",\"quality\":\"720p\"},{\"name\":\"B\",\"quality\":\"360p\",\"ext\":\"mp4\"}]");
        activity.findViewById(R.id.error_layout).performClick();
        TestServer.waitUntil(() -> shown(activity, R.id.down_recyclerview));
        // Rows show in reverse order, so B comes first with [new] and gives the header. The
        // extension is shown in upper case next to the quality.
        assertTrue(AppStart.describe(activity).startsWith("header: B\nrow 0: MP4 | 360p [new]\nrow 1: WEBM | 720p\nerror view: hidden"));
    }

    @Test
    public void passedInVideosShowReversedAndLoadMoreAddsServerResultsOnTop() throws Exception {
        // Probe sizes: big is 3000 bytes and small 1000; the parse answer adds one flv video.
        server.serve("/big", 200, new byte[3000]).serve("/small", 200, new byte[1000])
                .serve(PARSE, "ok###[{\"ext\":\"flv\",\"quality\":\"hd\"}]");
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (String name : new String[]{"big", "small"}) {
            VideoModel video = new VideoModel();
            video.downUrl = server.base() + name;
            video.ext = name.equals("big") ? "avi" : "mkv";
            videos.add(video);
        }
        ParseUrlActivity activity = open(new Intent().putExtra("videos", videos));
        // Passed-in videos are shown without contacting the parse server, and the load-more button
        // stays visible.
        assertTrue(shown(activity, R.id.button_loadmore));
        assertEquals(0, posts());
        // The star waits for both size probes.
        TestServer.waitUntil(() -> AppStart.describe(activity).contains("[star]"));
        // small comes first because of the reverse order. 3000 bytes show as 2.9 KB (3000/1024 ≈
        // 2.93), and the star marks the largest.
        assertTrue(AppStart.describe(activity).contains("row 0: MKV | 1000 B [new]\nrow 1: AVI | 2.9 KB [star]\n"));

        // Load more sends one POST and puts the flv row on top, which then takes [new], and the
        // button hides.
        activity.findViewById(R.id.button_loadmore).performClick();
        TestServer.waitUntil(() -> AppStart.describe(activity).contains("row 2:"));
        assertTrue(AppStart.describe(activity).contains("row 0: FLV | hd [new]\nrow 1: MKV | 1000 B\nrow 2: AVI | 2.9 KB [star]\n"));
        assertTrue(!shown(activity, R.id.button_loadmore) && posts() == 1);
    }

    @Test
    public void sizeProbesGoOnWhileLoadMoreAddsRowsAndTheBiggestGetsTheStar() throws Exception {
        // The second probe waits on this socket until load more has put a bigger video on top.
        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.serve("/big", 200, new byte[3000]).serve("/small", 200, new byte[1000])
                    .serve(PARSE, "ok###[{\"ext\":\"flv\",\"size\":5000}]");
            ArrayList<VideoModel> videos = new ArrayList<>();
            // Four videos: big, one with no URL and a preset size of 2048, one pointing at the
            // held socket, and small. Each one except the no-URL video has size -1, so it is
            // probed.
            for (String url : new String[]{"big", null, "http://127.0.0.1:" + held.getLocalPort() + "/", "small"}) {
                VideoModel video = new VideoModel();
                video.downUrl = url == null || url.startsWith("http") ? url : server.base() + url;
                video.size = url == null ? 2048 : -1;
                videos.add(video);
            }
            ParseUrlActivity activity = open(new Intent().putExtra("videos", videos));
            // The no-URL row shows its preset 2048 bytes as 2.0 KB and holds the star while the
            // held probe is still unanswered.
            TestServer.waitUntil(() -> AppStart.describe(activity).contains("row 2:  | 2.0 KB [star]"));
            activity.findViewById(R.id.button_loadmore).performClick();
            TestServer.waitUntil(() -> AppStart.describe(activity).contains("row 4:"));
            try (Socket probe = held.accept()) {
                InputStream in = probe.getInputStream();
                // Reads the probe request one character at a time until the blank line that ends
                // the headers.
                for (String request = ""; !request.endsWith("\r\n\r\n"); request += (char) in.read()) {
                }
                // Answers the probe with Content-Length 500, which that row then shows as 500 B.
                probe.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 500\r\n\r\n".getBytes("UTF-8"));
            }
            TestServer.waitUntil(() -> AppStart.describe(activity).contains("2.9 KB"));
            // The flv video's 5000 bytes become 4.9 KB, and it takes the star from every older
            // row.
            assertTrue(AppStart.describe(activity).startsWith("header: \nrow 0: FLV | 4.9 KB [new] [star]\nrow 1:  | 1000 B\n"
                    + "row 2:  | 500 B\nrow 3:  | 2.0 KB\nrow 4:  | 2.9 KB\n"));
        }
    }
}
