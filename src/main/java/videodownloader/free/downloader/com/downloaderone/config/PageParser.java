/*
 * Fetches a page with OkGo and turns its HTML into VideoModel rows. parse downloads the page.
 * findVideos scans the meta, video and source tags with regular expressions, and attributes splits
 * each tag into a map keyed by lower-cased name. resolve makes each link absolute, and extension
 * picks the file type. The callback gets the page URL and a list, which is empty when the fetch
 * fails or the scan throws. Subclasses reuse this path unchanged.
 */
package videodownloader.free.downloader.com.downloaderone.config;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

/**
 * Reads a video page: og:video metas, video and source tags, each URL resolved against the page
 * and listed once.
 */
public class PageParser implements UrlParser {
    /**
     * Matches opening tags only, and group 1 is the tag name. The \b keeps tags such as <metadata>
     * or <videos> out.
     */
    private static final Pattern TAG = Pattern.compile("<(meta|video|source)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the attribute name; the value comes from group 3 (double quotes), 4 (single
     * quotes) or 5 (unquoted). Bare attributes such as controls have no value and are not matched.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");
    /**
     * Only a title with no nested tag matches; group 1 is its raw text.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    @Override
    public void parse(final String url, final String title, final Callback callback) {
        // Tagging the request with the parser lets OkGo cancel this parser's requests by tag.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                // findVideos only returns at its end, so a throw leaves the list empty, but the
                // callback below still runs.
                try {
                    videos.addAll(findVideos(url, response.body(), title));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                callback.onParsed(url, videos);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed fetch still answers, with an empty list, so the caller is not left
                // waiting.
                callback.onParsed(url, new CopyOnWriteArrayList());
            }
        });
    }

    public static CopyOnWriteArrayList<VideoModel> findVideos(String pageUrl, String html, String title) throws Exception {
        Map<String, String> qualities = new HashMap<>();
        Set<String> urls = new LinkedHashSet<>();
        String ogTitle = null;
        String image = null;
        String poster = null;
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            Map<String, String> attrs = attributes(tag.group());
            // The regex matched case-insensitively, so the name is lower-cased before the
            // comparisons below.
            String name = tag.group(1).toLowerCase();
            String src = null;
            if (name.equals("meta")) {
                String property = attrs.get("property");
                String content = attrs.get("content");
                // Property values are compared case-sensitively. For og:title and og:image a later
                // meta overwrites an earlier one.
                if ("og:video".equals(property) || "og:video:url".equals(property) || "og:video:secure_url".equals(property)) {
                    src = content;
                } else if ("og:title".equals(property)) {
                    ogTitle = content;
                } else if ("og:image".equals(property)) {
                    image = content;
                }
            } else {
                // A video tag that holds its URLs in child source tags adds nothing itself; each
                // source child is matched on its own.
                src = attrs.get("src");
                // Only the first video poster found is kept, resolved at once.
                if (name.equals("video") && attrs.get("poster") != null && poster == null) {
                    poster = resolve(pageUrl, attrs.get("poster"));
                }
            }
            // An empty src is skipped, and resolve returns null for links it cannot form, so
            // neither adds a row.
            String videoUrl = TextUtils.isEmpty(src) ? null : resolve(pageUrl, src);
            if (videoUrl != null) {
                urls.add(videoUrl);
                // The quality text is looked up in order: label, then res, then size.
                String quality = attrs.containsKey("label") ? attrs.get("label")
                        : attrs.containsKey("res") ? attrs.get("res") : attrs.get("size");
                // Only source tags record a quality, and the first value seen for a URL wins.
                if (name.equals("source") && quality != null && !qualities.containsKey(videoUrl)) {
                    qualities.put(videoUrl, quality);
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            Matcher m = TITLE.matcher(html);
            // A caller's non-empty title wins. Otherwise og:title is used, then the <title> text,
            // then "".
            title = !TextUtils.isEmpty(ogTitle) ? ogTitle : m.find() ? m.group(1).trim() : "";
        }
        // A non-empty og:image is preferred over the first poster; with neither, the icon is null.
        String icon = !TextUtils.isEmpty(image) ? resolve(pageUrl, image) : poster;
        CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
        for (String videoUrl : urls) {
            VideoModel video = new VideoModel();
            video.name = title;
            video.downUrl = videoUrl;
            video.iconUrl = icon;
            video.quality = qualities.containsKey(videoUrl) ? qualities.get(videoUrl) : "";
            video.ext = extension(videoUrl);
            videos.add(video);
        }
        return videos;
    }

    /**
     * Names are lower-cased, and a repeated attribute keeps its last value. Only &amp; is decoded;
     * other entities stay as written.
     */
    private static Map<String, String> attributes(String tag) {
        Map<String, String> attrs = new HashMap<>();
        Matcher m = ATTR.matcher(tag);
        while (m.find()) {
            String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            // Query strings in HTML carry & as &amp;, so without this step the URLs would keep the
            // entity.
            attrs.put(m.group(1).toLowerCase(), value.replace("&amp;", "&"));
        }
        return attrs;
    }

    // Null for what has no URL form here, such as blob: or data: sources.
    private static String resolve(String pageUrl, String src) {
        try {
            return new URL(new URL(pageUrl), src).toString();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    // The URL path's extension, mp4 when it has none.
    private static String extension(String videoUrl) throws Exception {
        String path = new URL(videoUrl).getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        // No dot, or a dot at the end as in "clip.", falls back to mp4. A dot only in an earlier
        // segment is ignored.
        return dot >= 0 && dot < last.length() - 1 ? last.substring(dot + 1).toLowerCase() : "mp4";
    }
}
