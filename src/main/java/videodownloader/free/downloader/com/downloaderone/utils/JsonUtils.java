/*
 * Parses JSON into the given type, with a new Gson for each call.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
