/*
 * Drives the download screens end to end under Robolectric. It covers the parse screen's download
 * tap, the prompt shown on a mobile connection, and the manager list with native ads, pause and
 * resume, share, delete and paged loading. A TestServer serves a 5000-byte file, and tasks is
 * OkDownload's live task map, read after taps to see which tasks exist. tearDown removes every
 * task and clears downloader.nativeAds, so no test leaks into the next. Where a step must see a
 * task before its progress is saved, the test holds the DownloadManager lock. rows lays a list out
 * so its children exist, and click idles the main looper after each tap.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

import vid.tubemode.download.all.video.downloader;
import videodownloader.free.downloader.com.downloaderone.down.*;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.utils.FinishNotifier;

import static org.junit.Assert.*;
import static videodownloader.free.downloader.com.downloaderone.R.id.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    final TestServer server;
    final String url;
    final Map<String, DownloadTask> tasks = OkDownload.getInstance().getTaskMap();

    public DownloadFlowTest() throws Exception {
        // JUnit makes a new instance for each test, so each test gets its own server serving a
        // zeroed 5000-byte file.
        server = new TestServer().serve("/v.mp4", 200, new byte[5000]);
        url = server.base() + "v.mp4";
    }

    @After
    public void tearDown() {
        // remove(true) drops each task with its file, so the next test starts with an empty map.
        tasks.values().forEach(t -> t.remove(true));
        downloader.nativeAds.clear();
        server.close();
    }

    @Test
    public void wifiTapEndsFinished() throws Exception {
        // On wifi the download tap starts at once, without the prompt that connectionDecidesTap
        // shows on mobile.
        wifi();
        ParseUrlActivity a = parse(url);
        // The right navigation icon opens TipsActivity.
        click(a.getWindow().getDecorView(), icon_navigation_right);
        assertEquals(".activity.TipsActivity", next(a).getComponent().getShortClassName());
        DownloadAllActivity d;
        // While the records' lock is held, the download cannot report.
        synchronized (DownloadManager.getInstance()) {
            // Starting the download here lights the red tip on the navigation bar.
            click(rows(a).getChildAt(0), down_play);
            assertEquals(View.VISIBLE, a.findViewById(imageview_red_tip).getVisibility());
            a.findViewById(navigation_btn_download_manager).performClick();
            Intent i = next(a);
            assertEquals(".down.DownloadAllActivity", i.getComponent().getShortClassName());
            // The manager screen is built and laid out from the captured intent while the lock
            // still blocks progress reports.
            d = Robolectric.buildActivity(DownloadAllActivity.class, i).setup().get();
            rows(d);
        }
        // The finish dialog appears only after the download completes and reports.
        TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        View row = rows(d).getChildAt(0);
        assertEquals("Download finished", text(row, netSpeed));
        File file = new File(tasks.get(url).progress.filePath);
        assertEquals(5000, file.length());
        // The finish dialog counted for today.
        new FinishNotifier(d, 1).show();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        click(row, imageview_share);
        // Share starts a chooser. Its wrapped intent carries the file as a file-provider URI
        // ending in "/download/v.mp4".
        Intent send = next(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".fileprovider/download/v.mp4"));
        // Delete clears the row and removes the file from disk.
        click(row, delete);
        assertEquals(0, rows(d).getChildCount());
        assertFalse(file.exists());
    }

    @Test
    public void connectionDecidesTap() throws Exception {
        // Passed-in videos show in reverse order, so row 1 holds url and row 0 the empty address.
        RecyclerView list = rows(parse(url, ""));
        // The default network is mobile: the tap asks.
        click(list.getChildAt(1), down_play);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertFalse(tasks.containsKey(url));
        // button1 is the dialog's positive button; only confirming it creates the task.
        click(dialog, android.R.id.button1);
        assertTrue(tasks.containsKey(url));

        ConnectivityManager cm = wifi();
        // On wifi the empty-address row fails at once with the "Download error" toast.
        click(list.getChildAt(0), down_play);
        assertEquals("Download error", ShadowToast.getTextOfLatestToast());
        // With no active network the tap adds nothing, so one toast and one dialog remain in
        // total.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(list.getChildAt(0), down_play);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void managerRows() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Four saved but unstarted records, t0 to t3, all claiming the file name v.mp4.
            OkDownload.request("t" + i, url).fileName("v.mp4").extra1(model(url)).save();
        }
        // One native ad with headline "ad", used for every ad slot in the list.
        downloader.nativeAds.add(new UnifiedNativeAd() {
            public String getHeadline() { return "ad"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
        });
        // A 1 MiB body keeps the download running long enough to be paused mid-way.
        String big = server.serve("/big", 200, new byte[1 << 20]).base() + "big";
        Progress p;
        RecyclerView list;
        synchronized (DownloadManager.getInstance()) {
            DownloadTaskManager.getInstance().addTask(model(big));
            p = tasks.get(big).progress;
            // The name v.mp4 is already taken by the saved records, so the new file becomes
            // "v(1).mp4".
            assertEquals("v(1).mp4", p.fileName);
            // The status reaches LOADING even while the lock holds back saving.
            TestServer.waitUntil(() -> p.status == Progress.LOADING);
            list = rows(Robolectric.buildActivity(DownloadAllActivity.class).setup().get());
            // Newest first, an ad before every four tasks: ad, big, t3, t2, t1, ad, t0.
            assertEquals(7, list.getChildCount());
            assertEquals("ad", text(list.getChildAt(5), ad_headline));
            // Tapping start on a running row pauses it.
            click(list.getChildAt(1), imageview_start);
        }
        View row = list.getChildAt(1);
        TestServer.waitUntil(() -> "Paused".equals(text(row, netSpeed)));
        // A second tap resumes the paused download, which then runs to the end.
        click(row, imageview_start);
        TestServer.waitUntil(() -> "Download finished".equals(text(row, netSpeed)));
        DownloadAdapter adapter = (DownloadAdapter) list.getAdapter();
        // With 2 only the finished big task is listed, behind one ad. With 1 the four records fill
        // one group of four: ad, t3, t2, t1, t0.
        adapter.loadTasks(2, false);
        assertEquals(2, adapter.getItemCount());
        assertSame(p, adapter.getProgress(1));
        adapter.loadTasks(1, false);
        assertEquals(5, adapter.getItemCount());
        assertEquals("t3", adapter.getProgress(1).tag);
    }

    VideoModel model(String url) throws Exception {
        // The JSON gives name v, ext mp4 and size 1, and downUrl is added for each call.
        return new VideoModel(new JSONObject("{name:v,ext:mp4,size:1}").put("downUrl", url));
    }

    // "none" matches no site: the passed-in videos show.
    ParseUrlActivity parse(String... urls) throws Exception {
        ArrayList<VideoModel> list = new ArrayList<>();
        for (String u : urls) {
            list.add(model(u));
        }
        Intent i = new Intent(downloader.context, ParseUrlActivity.class)
                .putExtra("website", "none").putExtra("videos", list);
        return Robolectric.buildActivity(ParseUrlActivity.class, i).setup().get();
    }

    ConnectivityManager wifi() {
        ConnectivityManager cm = downloader.context.getSystemService(ConnectivityManager.class);
        // Robolectric's default active network is mobile; its shadow is switched to wifi in place.
        shadowOf(cm.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        return cm;
    }

    RecyclerView rows(Activity a) {
        RecyclerView list = a.findViewById(a instanceof ParseUrlActivity ? down_recyclerview : download_recyclerview);
        // A RecyclerView creates its child views only during layout, so without this step
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs the work the click posted, so the caller sees its effect.
        ShadowLooper.idleMainLooper();
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so each call returns the next activity
        // started.
        return shadowOf(a).getNextStartedActivity();
    }
}
