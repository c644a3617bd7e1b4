/*
 * Classifies URLs for the downloader by checking them against static site lists and a list of
 * rules. init fills the lists: the site lists are hard-coded, some of them in a prefixed encoded
 * form that decodeUrl turns back into text, and the rules are read from a bundled asset. The is*
 * and matchesUrlRules checks are case-insensitive substring or equality tests that return false
 * for empty input or a null list. hasDedicatedParser instead defers to the per-site tests in
 * ParseUrlActivity.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.re2j.Pattern;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.down.ParseUrlActivity;

public class UrlFilter {
    public static String urlRulesFile = "url_rg.db";
    /**
     * Entries use the form decodeUrl accepts: six leading characters, a payload, then the "!?"
     * marker.
     */
    public static ArrayList<String> encodedSites = new ArrayList<>();
    /**
     * loadUrlRules replaces this list as a whole and sets it to null if the asset fails to load,
     * so every reader checks for null first.
     */
    public static ArrayList<String> urlRules = new ArrayList<>();
    public static ArrayList<String> extraSites = new ArrayList<>();
    public static ArrayList<String> restrictedSites = new ArrayList<>();
    public static ArrayList<String> socialSites = new ArrayList<>();
    public static ArrayList<String> encodedHomePages = new ArrayList<>();

    /**
     * The site lists are appended to and never cleared, so calling init twice adds duplicate
     * entries, while urlRules is replaced.
     */
    public static void init() {
        initEncodedSites();
        initRestrictedSites();
        loadUrlRules();
        initHomePages();
        initSocialSites();
    }

    public static boolean isRestrictedSite(String str) {
        if (TextUtils.isEmpty(str) || restrictedSites == null) {
            return false;
        }
        for (String str2 : restrictedSites) {
            if (str.toLowerCase().contains(str2.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSocialSite(String str) {
        if (TextUtils.isEmpty(str) || socialSites == null) {
            return false;
        }
        for (String str2 : socialSites) {
            if (str.toLowerCase().contains(str2.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHomePage(String str) {
        if (TextUtils.isEmpty(str) || encodedHomePages == null) {
            return false;
        }
        for (String encodedHomePage : encodedHomePages) {
            // Each entry is decoded on every call and compared for full equality, ignoring case,
            // so a URL with any extra path or query never matches.
            String homePage = decodeUrl(encodedHomePage);
            if (str.toLowerCase().equals(homePage.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first per-site test in ParseUrlActivity that accepts the URL; empty
     * input returns false without calling any of them.
     */
    public static boolean hasDedicatedParser(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (ParseUrlActivity.isSiteOneUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isSiteTwoUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isSiteThreeUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isInstagramUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isFacebookUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isSiteFiveUrl(str)) {
                return true;
            }
            if (ParseUrlActivity.isVimeoUrl(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesUrlRules(String str) {
        // Any exception thrown by the loop or the regex is caught and yields false.
        try {
            if (!TextUtils.isEmpty(str) && urlRules != null) {
                for (String str2 : urlRules) {
                    // An empty rule ends the scan with false, even if a later rule would match.
                    if (TextUtils.isEmpty(str2)) {
                        return false;
                    }
                    if (str.toLowerCase().contains(str2.toLowerCase())) {
                        // A rule hit on a vimeo.com/ URL counts only when a number follows the
                        // path, with or without a subdomain in front.
                        if (!str.contains("vimeo.com/")) {
                            return true;
                        }
                        return Pattern.compile("[/.]vimeo.com/([0-9]+)").matcher(str).find();
                    }
                }
            }
            return false;
        } catch (Throwable th) {
        }
        return false;
    }

    public static void loadUrlRules() {
        ArrayList list = null;
        // The asset text goes through decodeUrl before JSON parsing, so text without "!?" is
        // parsed as is.
        try (okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(downloader.instance.getAssets().open(urlRulesFile)))) {
            list = (ArrayList) JsonUtils.fromJson(decodeUrl(source.readUtf8()), new TypeToken<List<String>>() {
            }.getType());
        } catch (Throwable th) {
            // rules stay null if the asset can't be read
        }
        urlRules = list;
    }

    public static void initRestrictedSites() {
        restrictedSites.add("youtube.com");
        restrictedSites.add("soundcloud");
    }

    public static void initEncodedSites() {
        encodedSites.add("abc321eHZpZGVvcy5jb20=!?");
        encodedSites.add("321abceG54eC5jb20=!?");
        encodedSites.add("213cbacG9ybmh1Yi5jb20=!?");
        encodedSites.add("213cbacG9ybmh1Yi5jb20=!?");
        encodedSites.add("213cbacaHR0cHM6Ly92aW1lby5jb20=!?");
    }

    public static void initHomePages() {
        encodedHomePages.add("abc123aHR0cHM6Ly93d3cueHZpZGVvcy5jb20=!?");
        encodedHomePages.add("acb123aHR0cHM6Ly93d3cueHZpZGVvcy5jb20v!?");
        encodedHomePages.add("879761aHR0cHM6Ly93d3cueG54eC5jb20=!?");
        encodedHomePages.add("xksi12aHR0cHM6Ly93d3cueG54eC5jb20v!?");
        encodedHomePages.add("xklls1aHR0cHM6Ly93d3cucG9ybmh1Yi5jb20=!?");
        encodedHomePages.add("alsli1aHR0cHM6Ly93d3cucG9ybmh1Yi5jb20v!?");
        encodedHomePages.add("alsli1aaHR0cHM6Ly92aW1lby5jb20=!?");
        encodedHomePages.add("alsli1aHR0cHM6Ly92aW1lby5jb20v!?");
    }

    public static void initSocialSites() {
        socialSites.add("facebook.com");
        socialSites.add("instagram.com");
    }

    // strips the 6-character prefix and the "!?" marker, then decodes the rest
    public static String decodeUrl(String str) {
        String str2;
        // Strings without the marker are returned unchanged; a marked string shorter than six
        // characters, such as "ab!?", makes substring throw.
        if (!TextUtils.isEmpty(str) && str.contains("!?")) {
            str2 = str.substring(6).replace("!?", "");
            try {
                // replace removes every "!?", not only the trailing one; if decoding throws
                // UnsupportedEncodingException, the stripped but undecoded text is returned.
                str2 = new String(EncodingUtils.decode(str2));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            str2 = str;
        }
        return str2;
    }

    public static String decodeParam(String str) {
        // Strips the prefix and marker like decodeUrl but skips decoding, and strips the prefix
        // even when no "!?" is present; null or empty input is returned as is.
        return !TextUtils.isEmpty(str) ? str.substring(6).replace("!?", "") : str;
    }
}
