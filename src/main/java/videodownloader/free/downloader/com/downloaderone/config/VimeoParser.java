/*
 * Turns a numbered video page URL into its player config URL and fetches that JSON with OkGo. It
 * builds one VideoModel per entry of request.files.progressive, taking the title and the widest
 * numbered thumbnail from the video object. The callback gets the config URL and a list, which is
 * empty when the fetch fails. The list can be empty or partial when the JSON lacks an expected
 * key.
 */
package videodownloader.free.downloader.com.downloaderone.config;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

/**
 * Reads the player config of a numbered video page: one row per progressive file.
 */
public class VimeoParser implements UrlParser {

    @Override
    public void parse(String url, final String title, final Callback callback) {
        final String configUrl = url.replaceFirst("/vimeo\\.com/([0-9]+).*$", "/player.vimeo.com/video/$1/config");
        OkGo.<String>get(configUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                try {
                    JSONObject config = new JSONObject(response.body());
                    JSONObject video = config.optJSONObject("video");
                    // A missing video object or an empty title falls back to the caller's title.
                    String name = video == null ? "" : video.optString("title");
                    if (TextUtils.isEmpty(name)) {
                        name = title;
                    }
                    String icon = video == null ? null : largestThumb(video.optJSONObject("thumbs"));
                    // getJSONObject and getJSONArray throw when a key is missing; the catch then
                    // keeps whatever rows were already added.
                    JSONArray files = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        VideoModel model = new VideoModel();
                        model.name = name;
                        model.iconUrl = icon;
                        // optString gives "" rather than null for a file with no url or quality.
                        model.downUrl = file.optString("url");
                        model.quality = file.optString("quality");
                        // Every progressive file is labelled mp4, whatever its URL.
                        model.ext = "mp4";
                        videos.add(model);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The rewritten config URL is reported as the source, not the page URL passed in.
                callback.onParsed(configUrl, videos);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onParsed(configUrl, new CopyOnWriteArrayList());
            }
        });
    }

    // Thumbs are keyed by width; "base" and other words are not sizes.
    private static String largestThumb(JSONObject thumbs) {
        String best = null;
        int bestWidth = -1;
        // Null thumbs, or no numeric key, leave the result null.
        if (thumbs != null) {
            Iterator<String> keys = thumbs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Keys that are not numbers throw here and are skipped by the empty catch. For
                    // example, keys 640, 1280 and base pick the 1280 entry.
                    int width = Integer.parseInt(key);
                    if (width > bestWidth) {
                        bestWidth = width;
                        best = thumbs.getString(key);
                    }
                } catch (Exception e) {
                }
            }
        }
        return best;
    }
}
