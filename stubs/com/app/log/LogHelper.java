// Replacement for the app's logger: writes to android.util.Log.
package com.app.log;

import android.util.Log;

public class LogHelper {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(Throwable e) {
        Log.e("LogHelper", "error", e);
    }
}
