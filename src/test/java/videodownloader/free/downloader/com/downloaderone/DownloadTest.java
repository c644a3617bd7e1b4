/*
 * Runs DownloadTaskManager and OkGo against a local TestServer. One test checks a download byte
 * for byte and then reloads it from the stored records. Another checks that failing downloads end
 * in ERROR, and the last shows how scheme-less requests resolve through "okgo.base". tearDown
 * closes the server, clears the property and empties the in-memory task map, so tests stay
 * separate.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import videodownloader.free.downloader.com.downloaderone.down.DownloadAllActivity;
import videodownloader.free.downloader.com.downloaderone.down.DownloadTaskManager;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private TestServer server;

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("okgo.base");
        // Only the in-memory map is cleared; the saved records stay in place.
        OkDownload.getInstance().getTaskMap().clear();
    }

    /**
     * Builds a minimal VideoModel and queues it. The returned task is looked up by its URL, which
     * is the map key.
     */
    private DownloadTask add(String name, String url) {
        VideoModel model = new VideoModel();
        model.name = name;
        model.ext = "mp4";
        model.iconUrl = "";
        model.downUrl = url;
        DownloadTaskManager.getInstance().addTask(model);
        return OkDownload.getInstance().getTaskMap().get(url);
    }

    // The netSpeed text of the download manager's first row.
    private static String rowText(DownloadAllActivity activity) {
        RecyclerView list = activity.findViewById(R.id.download_recyclerview);
        return ((TextView) list.getChildAt(0).findViewById(R.id.netSpeed)).getText().toString();
    }

    @Test
    public void addedVideoDownloadsAndComesBackFromTheRecords() throws Exception {
        server = new TestServer();
        byte[] video = new byte[300000];
        // Seeded random bytes give fixed content that is not all zeros, so a byte-for-byte check
        // can catch corrupted data.
        new Random(1).nextBytes(video);
        server.serve("/v.mp4", 200, video);
        DownloadTask task = add("clip", server.base() + "v.mp4");
        DownloadAllActivity activity = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        String finish = activity.getString(R.string.download_finish);
        // The row text updates after the status changes, so the wait needs both conditions.
        TestServer.waitUntil(() -> task.progress.status == Progress.FINISH && finish.equals(rowText(activity)));
        // The file is saved as the model's name plus "." plus its ext, here clip.mp4.
        File file = new File(OkDownload.getInstance().getFolder(), "clip.mp4");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));

        // With the map emptied, the new activity must rebuild the task from the stored records. It
        // gets a new object, still FINISH, with the model restored in extra1.
        OkDownload.getInstance().getTaskMap().clear();
        DownloadAllActivity again = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        DownloadTask back = OkDownload.getInstance().getTaskMap().get(task.progress.tag);
        assertNotSame(task, back);
        assertEquals(Progress.FINISH, back.progress.status);
        assertEquals("clip", ((VideoModel) back.progress.extra1).name);
        assertEquals(finish, rowText(again));
    }

    @Test
    public void failingDownloadsEndInError() throws Exception {
        server = new TestServer();
        // One task hits a path the server does not serve. The other has no scheme, and no
        // "okgo.base" is set here, so both end in ERROR.
        DownloadTask missing = add("a", server.base() + "missing.mp4");
        DownloadTask noBase = add("b", "v.mp4");
        TestServer.waitUntil(() -> missing.progress.status == Progress.ERROR && noBase.progress.status == Progress.ERROR);
    }

    @Test
    public void schemeLessRequestsUseOkgoBase() throws Exception {
        server = new TestServer().serve("/api", "body").serve("/bad", 500, new byte[0]);
        List<Object> got = new CopyOnWriteArrayList<>();
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A success delivered off the main thread records "off main" in place of the body,
                // so the final list check would fail.
                got.add(Looper.myLooper() == Looper.getMainLooper() ? response.body() : "off main");
            }

            @Override
            public void onError(Response<String> response) {
                got.add(response.code());
            }
        };
        // With no base set, "api" never reaches the server and onError gets code -1.
        OkGo.<String>post("api").execute(callback);
        TestServer.waitUntil(() -> got.size() == 1);
        System.setProperty("okgo.base", server.base());
        OkGo.<String>post("api").params("k", "v").execute(callback);
        TestServer.waitUntil(() -> got.size() == 2);
        OkGo.<String>get("bad").execute(callback);
        TestServer.waitUntil(() -> got.size() == 3);
        assertEquals(Arrays.asList(-1, "body", 500), got);
        // The server logs each request as method, path and body. Its first entry is the second
        // post, because the first one never arrived.
        assertEquals("POST /api k=v", server.requests.get(0));
    }
}
