/*
 * Shows a short or long toast for a string resource; the text is looked up through the shared
 * downloader.instance, and the given context is used only to create the toast.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.content.Context;
import android.widget.Toast;

import vid.tubemode.download.all.video.downloader;

public class ToastHelper {
    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, downloader.instance.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, downloader.instance.getString(resId), Toast.LENGTH_LONG).show();
    }

}
