/*
 * Hands out Glide's request manager for a context, so image loads go through one entry point.
 */
package videodownloader.free.downloader.com.downloaderone.base;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
