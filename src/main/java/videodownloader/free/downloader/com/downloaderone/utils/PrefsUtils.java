/*
 * Wraps the private "config" preferences file shared by the other utilities, with int get and put
 * and string put.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply() writes to disk in the background, but the next getInt already sees the new
        // value.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
