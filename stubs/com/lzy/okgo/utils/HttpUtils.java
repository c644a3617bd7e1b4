// Stand-in for the okgo HTTP library's HttpUtils: main-thread posting and address resolution.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

import okhttp3.HttpUrl;

public final class HttpUtils {

    private static final Pattern HAS_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);

    private HttpUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // A scheme-less url is resolved against the system property okgo.base; null when it cannot be resolved.
    public static HttpUrl resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        if (HAS_SCHEME.matcher(url).matches()) {
            return HttpUrl.parse(url);
        }
        String base = System.getProperty("okgo.base");
        if (base == null || base.isEmpty()) {
            return null;
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        return baseUrl == null ? null : baseUrl.resolve(url);
    }
}
