/*
 * Robolectric smoke tests. The first checks that the application's onCreate has run: the app sits
 * in its static fields, and the loaded URL rules include vimeo.com/ and count a mobile facebook
 * host as social. The second opens the parse, download manager and tips screens and checks each
 * toolbar title, which shows that their @Bind fields were bound.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vid.tubemode.download.all.video.downloader;
import videodownloader.free.downloader.com.downloaderone.activity.TipsActivity;
import videodownloader.free.downloader.com.downloaderone.down.DownloadAdapter;
import videodownloader.free.downloader.com.downloaderone.down.DownloadAllActivity;
import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;
import videodownloader.free.downloader.com.downloaderone.utils.UrlFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationStartsAndLoadsUrlRules() {
        // Robolectric creates the application before each test, so its onCreate has already run
        // here.
        assertSame(RuntimeEnvironment.getApplication(), downloader.instance);
        assertSame(RuntimeEnvironment.getApplication(), downloader.context);
        assertTrue(UrlFilter.urlRules.contains("vimeo.com/"));
        assertTrue(UrlFilter.isSocialSite("https://m.facebook.com/x"));
    }

    @Test
    public void screensOpenWithViewsBound() {
        // Only the website extra is set; the title extra is left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParseUrlActivity.class)
                .putExtra("website", "https://example.com/");
        ParseUrlActivity parse = Robolectric.buildActivity(ParseUrlActivity.class, intent).setup().get();
        assertEquals(parse.getString(R.string.title_download), ((Toolbar) parse.findViewById(R.id.toolbar)).getTitle());

        DownloadAllActivity all = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        assertEquals(all.getString(R.string.title_download_manager), ((Toolbar) all.findViewById(R.id.toolbar)).getTitle());
        // DownloadAllActivity sets this adapter in onCreate, so setup() is enough for it to be
        // present.
        assertTrue(((RecyclerView) all.findViewById(R.id.download_recyclerview)).getAdapter() instanceof DownloadAdapter);

        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        assertEquals(tips.getString(R.string.title_tips), ((Toolbar) tips.findViewById(R.id.toolbar)).getTitle());
    }
}
