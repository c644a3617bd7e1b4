// Replacement for the debug logger: writes to android.util.Log.
package com.common.log;

import android.util.Log;

public class LogUtils {
    public static void debug(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d("LogUtils", sb.toString());
    }
}
