/*
 * Robolectric runner that opens ParseUrlActivity for a website given as a system property, waits
 * for loading to end and prints what the screen shows. waitWhileLoading and describe are public
 * statics, so other tests can drive and read the same screen.
 */
package videodownloader.free.downloader.com.downloaderone;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: mvn -q test -Dtest=AppStart -Dwebsite=URL [-Dwebsite_title=TITLE]
 * opens the parse screen for the URL and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A missing website property gives an empty string; a missing title gives a null extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParseUrlActivity.class)
                .putExtra("website", System.getProperty("website", ""))
                .putExtra("website_title", System.getProperty("website_title"));
        // setup() drives the activity through create, start and resume, so the screen is fully
        // built before the wait.
        ParseUrlActivity activity = Robolectric.buildActivity(ParseUrlActivity.class, intent).setup().get();
        waitWhileLoading(activity, 20000);
        System.out.println(describe(activity));
    }

    /**
     * Lets the main looper run while the loading indicator shows, up to timeoutMs.
     */
    public static void waitWhileLoading(ParseUrlActivity activity, long timeoutMs) throws InterruptedException {
        // The deadline is wall-clock time, so the 20000 passed from start bounds all waiting,
        // sleeps included.
        long end = System.currentTimeMillis() + timeoutMs;
        View loading = activity.findViewById(R.id.imageview_loading);
        // The do-while idles the looper at least once before visibility is first checked.
        do {
            // idle() runs every task queued on Robolectric's paused main looper. Results posted to
            // the main thread only reach the activity this way.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background requests time to post their results.
            Thread.sleep(20);
        } while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
        // One last idle delivers anything posted just as the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The header's name, each row, the error view and the latest toast, a line each.
    public static String describe(ParseUrlActivity activity) {
        StringBuilder sb = new StringBuilder();
        View header = activity.findViewById(R.id.header_view);
        sb.append("header: ").append(header.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.textview_name)).getText() : "(hidden)").append('\n');
        RecyclerView list = activity.findViewById(R.id.down_recyclerview);
        // RecyclerView only creates row views during layout. The list is therefore measured 1080
        // wide, with height up to 100000, and laid out, so its rows become children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // A hidden list prints no rows; rows beyond the measured height are never created.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append("row ").append(i).append(": ")
                    .append(((TextView) row.findViewById(R.id.down_format)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.down_quality)).getText())
                    .append(row.findViewById(R.id.imageview_ne).getVisibility() == View.VISIBLE ? " [new]" : "")
                    .append(row.findViewById(R.id.imageview_star).getVisibility() == View.VISIBLE ? " [star]" : "")
                    .append('\n');
        }
        sb.append("error view: ").append(activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE
                ? "shown" : "hidden").append('\n');
        // With no toast shown this is null, which prints as "null".
        sb.append("toast: ").append(ShadowToast.getTextOfLatestToast());
        return sb.toString();
    }
}
