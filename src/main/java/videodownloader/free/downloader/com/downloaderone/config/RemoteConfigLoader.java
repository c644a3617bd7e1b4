/*
 * Fetches a remote JSON configuration each time loadConfig runs and spreads its values into shared
 * static state: AdConfig fields, UrlFilter site lists, the static appPromo and key/value pairs
 * stored through PrefsUtils. loadConfig issues an asynchronous OkGo GET, and its success callback
 * decodes the body with UrlFilter.decodeUrl, parses it, then runs parseAdSettings, the inline
 * string and number overrides, parseUrlLists and parseAppPromo in that order. Most values replace
 * the current ones only when the server sends a non-empty or non-zero value, so a partial config
 * leaves earlier settings in place. Callers reach the loader through the lazily created singleton.
 */
package videodownloader.free.downloader.com.downloaderone.config;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.AppPromo;
import videodownloader.free.downloader.com.downloaderone.utils.AppInfoUtils;
import videodownloader.free.downloader.com.downloaderone.utils.NetworkUtils;
import videodownloader.free.downloader.com.downloaderone.utils.PrefsUtils;
import videodownloader.free.downloader.com.downloaderone.utils.UrlFilter;

public class RemoteConfigLoader {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static RemoteConfigLoader instance;

    public static RemoteConfigLoader getInstance() {
        if (instance == null) {
            instance = new RemoteConfigLoader();
        }
        return instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private RemoteConfigLoader() {

    }

    /**
     * Null until a config containing an "app" object has been parsed; each such config swaps in a
     * fresh AppPromo, and receivers of the "com.loadconfig" broadcast read it from here.
     */
    public static AppPromo appPromo;

    public void loadConfig() {
        // Without a connection no request is made and every setting keeps its current value;
        // nothing in this class retries later.
        if (!NetworkUtils.isConnected(downloader.appContext)) {
            return;
        }
        // The request URL comes from UrlFilter.decodeUrl, the same routine later applied to the
        // response body.
        String configUrl = UrlFilter.decodeUrl("FpcGFzaHR0cHM6Ly9hLmFpcGFzZXIuY29tL2Nvbi!?9wZzI=");
        // Tagging with the singleton lets OkGo cancel the request by tag; the callback runs after
        // the network finishes, so loadConfig returns before any setting changes.
        OkGo.<String>get(configUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response == null) {
                    return;
                }
                // The body is decoded before parsing; if decoding yields null or nothing, the
                // whole response is ignored.
                String s = UrlFilter.decodeUrl(response.body());
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // A body that is not a JSON object throws here and jumps to the catch
                        // before any setting is applied.
                        JSONObject json = new JSONObject(s);
                        // Counters are applied first; each keeps its current value when its key is
                        // missing or zero.
                        parseAdSettings(json);
                        // Unlike the AdConfig overrides below, these preferences are written
                        // unconditionally: optString returns an empty value for a missing key, so
                        // a config without ADMOB_BANNER overwrites a_banner with an empty value.
                        PrefsUtils.put(downloader.appContext, "a_id", json.optString("ADMOB_ID"));
                        PrefsUtils.put(downloader.appContext, "a_banner", json.optString("ADMOB_BANNER"));
                        PrefsUtils.put(downloader.appContext, "a_kai", json.optString("ADMOB_KAI"));
                        PrefsUtils.put(downloader.appContext, "a_cha", json.optString("ADMOB_CHA"));
                        // dhos is stored here and again in AdConfig.serverParseUrl below, but only
                        // the AdConfig copy is guarded against empty values.
                        PrefsUtils.put(downloader.appContext, "down_hos", json.optString("dhos"));
                        PrefsUtils.put(downloader.appContext, "a_cha_eixt", json.optString("ADMOB_CHA_EXiT"));
                        PrefsUtils.put(downloader.appContext, "a_cha_tip", json.optString("ADMOB_CHA_TIP"));
                        PrefsUtils.put(downloader.appContext, "a_cha_videoplay", json.optString("ADMOB_CHA_VIDEOPLAY"));
                        // Each ME_ADMOB_* key replaces its AdConfig field only when non-empty, so
                        // omitting it keeps the ID already in use.
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_CHA_LOGO"))) {
                            AdConfig.openAdUnitId = json.optString("ME_ADMOB_CHA_LOGO");
                        }
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_CHA_FILEMANAGER_BACK"))) {
                            AdConfig.bannerAdId = json.optString("ME_ADMOB_CHA_FILEMANAGER_BACK");
                        }
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_NATIVE_PARSEACTIVITY"))) {
                            AdConfig.adKeyPrefix = json.optString("ME_ADMOB_NATIVE_PARSEACTIVITY");
                        }
                        // optInt gives 0 for a missing or non-numeric value, so anything not above
                        // zero keeps the current rateSpace.
                        int ratespace = json.optInt("ratespace");
                        if (ratespace > 0) {
                            AdConfig.rateSpace = ratespace;
                        }
                        // demo_url, ke and dhos follow the same rule: an empty or missing value
                        // leaves the matching AdConfig field unchanged.
                        String demoUrl = json.optString("demo_url");
                        if (!TextUtils.isEmpty(demoUrl)) {
                            AdConfig.serverUrlData = demoUrl;
                        }
                        String key = json.optString("ke");
                        if (!TextUtils.isEmpty(key)) {
                            AdConfig.encodedAdKey = key;
                        }
                        String dhos = json.optString("dhos");
                        if (!TextUtils.isEmpty(dhos)) {
                            AdConfig.serverParseUrl = dhos;
                        }

                        // expireTimestamp is taken from FFS only for the build whose version code
                        // equals CVERSION. With versionCode 12 and CVERSION 12, FFS 5000 is
                        // copied; with CVERSION 13, or CVERSION missing (optInt gives 0), the
                        // timestamp is reset to 0, and a missing FFS also yields 0.
                        int cversion = json.optInt("CVERSION");
                        int versionCode = AppInfoUtils.getVersionCode(downloader.appContext);
                        if (versionCode == cversion) {
                            AdConfig.expireTimestamp = json.optLong("FFS");
                        } else {
                            AdConfig.expireTimestamp = 0;
                        }
                        // Site lists and the promo run last, so the broadcast sent by
                        // parseAppPromo follows every AdConfig and UrlFilter update from this
                        // response.
                        parseUrlLists(json);
                        parseAppPromo(json);
                    } catch (JSONException e) {
                        // A malformed body is only logged; the previous configuration stays in
                        // effect.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failures go to the base callback; no state changes and no retry
                // is scheduled here.
                super.onError(response);
            }
        });
    }

    /**
     * Four arrays of objects with a "url" field each rebuild one UrlFilter list. A list is cleared
     * and refilled only when its array is present and non-empty, so a missing key or an empty
     * array keeps the old list rather than emptying it.
     */
    private void parseUrlLists(JSONObject json) {
        JSONArray nativeLoadUrls = json.optJSONArray("nativeLoadUrls");
        if (nativeLoadUrls != null && nativeLoadUrls.length() > 0) {
            UrlFilter.encodedSites.clear();
            for (int i = 0; i < nativeLoadUrls.length(); i++) {
                try {
                    // An element that is not an object throws, is logged and skipped while the
                    // loop carries on; an object without url adds an empty value.
                    JSONObject obj = nativeLoadUrls.getJSONObject(i);
                    String url = obj.optString("url");
                    UrlFilter.encodedSites.add(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray notSupportUrls = json.optJSONArray("notSupportUrls");
        // Same clear-and-refill rule; notSupportUrls maps to restrictedSites.
        if (notSupportUrls != null && notSupportUrls.length() > 0) {
            UrlFilter.restrictedSites.clear();
            for (int i = 0; i < notSupportUrls.length(); i++) {
                try {
                    JSONObject obj = notSupportUrls.getJSONObject(i);
                    String url = obj.optString("url");
                    UrlFilter.restrictedSites.add(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray notJianceUrls = json.optJSONArray("notJianceUrls");
        // Same rule; notJianceUrls maps to encodedHomePages.
        if (notJianceUrls != null && notJianceUrls.length() > 0) {
            UrlFilter.encodedHomePages.clear();
            for (int i = 0; i < notJianceUrls.length(); i++) {
                try {
                    JSONObject obj = notJianceUrls.getJSONObject(i);
                    String url = obj.optString("url");
                    UrlFilter.encodedHomePages.add(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray onlyShowFirst = json.optJSONArray("onlyShowFirst");
        // Same rule; onlyShowFirst maps to socialSites.
        if (onlyShowFirst != null && onlyShowFirst.length() > 0) {
            UrlFilter.socialSites.clear();
            for (int i = 0; i < onlyShowFirst.length(); i++) {
                try {
                    JSONObject obj = onlyShowFirst.getJSONObject(i);
                    String url = obj.optString("url");
                    UrlFilter.socialSites.add(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies integer limits into AdConfig; each key overrides its field only when optInt returns
     * non-zero. optInt also converts numeric strings, so "3" sets 3, while a missing key, 0 or
     * "abc" all give 0 and keep the current value, which means the server cannot set any of these
     * fields to 0 through this method. Negative values do pass the check.
     */
    private void parseAdSettings(JSONObject jsonObject) {
        try {
            if (jsonObject.optInt("AD_DAY_ALLOW_CLICK_COUNT") != 0) {
                AdConfig.maxClicks = jsonObject.optInt("AD_DAY_ALLOW_CLICK_COUNT");
            }
            // For each placement, DAYMAX keys feed the Max field, SPACE keys the Mod field
            // (appExitInterval for APPEXIT), and STARTCOUNT keys the Min field.
            if (jsonObject.optInt("AD_CHA_DAYMAX_APPEXIT") != 0) {
                AdConfig.appExitMax = jsonObject.optInt("AD_CHA_DAYMAX_APPEXIT");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_APPEXIT") != 0) {
                AdConfig.appExitInterval = jsonObject.optInt("AD_CHA_SPACE_APPEXIT");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_APPEXIT") != 0) {
                AdConfig.appExitMin = jsonObject.optInt("AD_CHA_STARTCOUNT_APPEXIT");
            }
            if (jsonObject.optInt("AD_CHA_DAYMAX_LOGO") != 0) {
                AdConfig.logoMax = jsonObject.optInt("AD_CHA_DAYMAX_LOGO");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_LOGO") != 0) {
                AdConfig.logoMod = jsonObject.optInt("AD_CHA_SPACE_LOGO");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_LOGO") != 0) {
                AdConfig.logoMin = jsonObject.optInt("AD_CHA_STARTCOUNT_LOGO");
            }
            if (jsonObject.optInt("AD_CHA_DAYMAX_DOWNCLICK") != 0) {
                AdConfig.downClickMax = jsonObject.optInt("AD_CHA_DAYMAX_DOWNCLICK");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_DOWNCLICK") != 0) {
                AdConfig.downClickMod = jsonObject.optInt("AD_CHA_SPACE_DOWNCLICK");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_DOWNCLICK") != 0) {
                AdConfig.downClickMin = jsonObject.optInt("AD_CHA_STARTCOUNT_DOWNCLICK");
            }
            if (jsonObject.optInt("AD_CHA_DAYMAX_ADDTASK") != 0) {
                AdConfig.addTaskMax = jsonObject.optInt("AD_CHA_DAYMAX_ADDTASK");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_ADDTASK") != 0) {
                AdConfig.addTaskMod = jsonObject.optInt("AD_CHA_SPACE_ADDTASK");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_ADDTASK") != 0) {
                AdConfig.addTaskMin = jsonObject.optInt("AD_CHA_STARTCOUNT_ADDTASK");
            }

            if (jsonObject.optInt("AD_CHA_DAYMAX_VIDEOPLAYER") != 0) {
                AdConfig.videoPlayMax = jsonObject.optInt("AD_CHA_DAYMAX_VIDEOPLAYER");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_VIDEOPLAYER") != 0) {
                AdConfig.videoPlayMod = jsonObject.optInt("AD_CHA_SPACE_VIDEOPLAYER");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_VIDEOPLAYER") != 0) {
                AdConfig.videoPlayMin = jsonObject.optInt("AD_CHA_STARTCOUNT_VIDEOPLAYER");
            }

            if (jsonObject.optInt("AD_CHA_DAYMAX_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerMax = jsonObject.optInt("AD_CHA_DAYMAX_FILEMANAGER_BACK");
            }
            if (jsonObject.optInt("AD_CHA_SPACE_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerMod = jsonObject.optInt("AD_CHA_SPACE_FILEMANAGER_BACK");
            }
            if (jsonObject.optInt("AD_CHA_STARTCOUNT_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerMin = jsonObject.optInt("AD_CHA_STARTCOUNT_FILEMANAGER_BACK");
            }

            // These two flags and RATE_DAY_TIME_COUNT use the same non-zero rule as the placement
            // limits.
            if (jsonObject.optInt("NO_VIDEO_SHOW_DIALOG") != 0) {
                AdConfig.noVideoShowDialog = jsonObject.optInt("NO_VIDEO_SHOW_DIALOG");
            }
            if (jsonObject.optInt("NO_VIDEO_SHOW_AD") != 0) {
                AdConfig.noVideoShowAd = jsonObject.optInt("NO_VIDEO_SHOW_AD");
            }
            if (jsonObject.optInt("AD_DAY_ALLOW_CLICK_COUNT") != 0) {
                AdConfig.maxClicks = jsonObject.optInt("AD_DAY_ALLOW_CLICK_COUNT");
            }
            if (jsonObject.optInt("RATE_DAY_TIME_COUNT") != 0) {
                AdConfig.rateDayCount = jsonObject.optInt("RATE_DAY_TIME_COUNT");
            }
            // Each *_TYPE key sets one per-site switch field, again only when non-zero.
            if (jsonObject.optInt("PRN_TYPE") != 0) {
                AdConfig.siteOneSwitch = jsonObject.optInt("PRN_TYPE");
            }
            if (jsonObject.optInt("NX_TYPE") != 0) {
                AdConfig.siteTwoSwitch = jsonObject.optInt("NX_TYPE");
            }

            if (jsonObject.optInt("NY_TYPE") != 0) {
                AdConfig.siteThreeSwitch = jsonObject.optInt("NY_TYPE");
            }

            if (jsonObject.optInt("INS_TYPE") != 0) {
                AdConfig.instagramSwitch = jsonObject.optInt("INS_TYPE");
            }

            if (jsonObject.optInt("FB_TYPE") != 0) {
                AdConfig.facebookSwitch = jsonObject.optInt("FB_TYPE");
            }

            if (jsonObject.optInt("DA_TYPE") != 0) {
                AdConfig.siteFiveSwitch = jsonObject.optInt("DA_TYPE");
            }

            if (jsonObject.optInt("VIMEO_TYPE") != 0) {
                AdConfig.vimeoSwitch = jsonObject.optInt("VIMEO_TYPE");
            }
        } catch (Throwable e) {
        }
    }

    private void parseAppPromo(JSONObject json) {
        try {
            // Without an "app" object nothing changes: the old appPromo stays and no broadcast is
            // sent.
            JSONObject obj = json.optJSONObject("app");
            if (obj != null) {
                appPromo = new AppPromo();
                // Missing image, title or url keys become empty values.
                appPromo.image = obj.optString("image");
                appPromo.title = obj.optString("title");
                appPromo.url = obj.optString("url");
                // The local broadcast goes out only after all three fields are set, so in-process
                // receivers of "com.loadconfig" find a filled appPromo; LocalBroadcastManager does
                // not deliver it outside the app.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(downloader.appContext);
                Intent intent = new Intent();
                intent.setAction("com.loadconfig");
                localBroadcastManager.sendBroadcast(intent);
            }
        } catch (Throwable e) {
        }
    }
}
