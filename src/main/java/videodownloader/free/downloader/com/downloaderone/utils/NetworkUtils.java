/*
 * Answers connectivity questions from the active network info, counting a missing
 * ConnectivityManager or a missing network as offline. It also picks the parse server address from
 * preferences or from AdConfig.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.model.AdConfig;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network counts as not WiFi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Requests are held back while there is no connection.
    public static boolean isRequestBlocked(Context context) {
        return !isConnected(context);
    }

    // The "down_hos" preference overrides the built-in parse server address.
    public static String getParseServerUrl() {
        // This reads through downloader.context, so it works only once the application's onCreate
        // has set it. An empty stored value counts as unset.
        String url = PrefsUtils.getPreferences(downloader.context).getString("down_hos", "");
        return TextUtils.isEmpty(url) ? AdConfig.serverParseUrl : url;
    }
}
