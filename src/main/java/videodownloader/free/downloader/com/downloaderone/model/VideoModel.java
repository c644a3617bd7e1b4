/*
 * Serializable record of one downloadable video; the JSON constructor reads each field from the
 * key of the same name.
 */
package videodownloader.free.downloader.com.downloaderone.model;

import org.json.JSONObject;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String name;
    public String downUrl;
    public String iconUrl;
    public String quality;
    public String ext;
    // Below 0 means unknown.
    public long size = -1;
    public boolean bigest;

    public VideoModel() {
    }

    /**
     * optString fills missing keys with "" rather than null.
     */
    public VideoModel(JSONObject json) {
        name = json.optString("name");
        downUrl = json.optString("downUrl");
        iconUrl = json.optString("iconUrl");
        quality = json.optString("quality");
        ext = json.optString("ext");
        // A missing size keeps -1, meaning unknown.
        size = json.optLong("size", -1);
    }
}
