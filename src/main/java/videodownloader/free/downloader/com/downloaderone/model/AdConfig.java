/*
 * Holds ad unit ids, per-placement display limits and feature switches as mutable static fields,
 * and decides whether an ad may be shown. Ad ids are read from preferences through PrefsUtils,
 * with a fixed fallback when the stored value is missing or empty. shouldShowAd first checks
 * today's ad click counter kept by recordAdClick. It then maps the placement type to a
 * date-prefixed counter with its own min, max and interval and lets checkDayLimit count the
 * request and apply those limits. Every counter key starts with the yyyy-MM-dd date, so the counts
 * begin again at zero each day without being cleared.
 */
package videodownloader.free.downloader.com.downloaderone.model;

import android.text.TextUtils;

import com.common.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.utils.PrefsUtils;

/**
 * 广告相关的配置
 */
public class AdConfig {
    public static String encodedAdKey = "66mmcae1ff6c4ef392bb!?b56a!?338ee1cee65e27";
    public static String adKeyPrefix = "YOUR_AD_UNIT_ID_1";
    public static String serverParseUrl = "www.server.example/parse";
    public static String serverUrlData = "MSlicyaHR0cHM6Ly92aW1lby5jb20vM!?TE4MzMwNjg0";

    //广告id
    public static String bannerAdId = "YOUR_AD_UNIT_ID_3";
    public static String openAdUnitId = "YOUR_AD_UNIT_ID_2";

    //广告类型
    public static int appExitType = 1;
    public static int logoType = 2;
    public static int downClickType = 3;
    public static int exitAddTaskType = 4;
    public static int tipType = 6;
    public static int videoPlayType = 5;

    //每种广告的最小和最大展示次数和频率
    public static int appExitMin = 1;
    public static int appExitMax = 20;
    public static int appExitInterval = 1;

    public static int logoMin = 2;
    public static int logoMax = 20;
    public static int logoMod = 3;

    public static int downClickMin = 1;
    public static int downClickMax = 20;
    public static int downClickMod = 1;

    public static int addTaskMin = 1;
    public static int addTaskMax = 20;
    public static int addTaskMod = 3;

    public static int fileManagerMin = 2;
    public static int fileManagerMax = 20;
    public static int fileManagerMod = 3;

    public static int videoPlayMin = 2;
    public static int videoPlayMax = 20;
    public static int videoPlayMod = 3;

    public static long expireTimestamp = 1543078888000L;

    public static int rateDayCount = 3;
    public static int rateSpace = 4;
    public static int siteFiveSwitch = 1;
    public static int vimeoSwitch = 1;
    public static int siteThreeSwitch = 1;
    public static int instagramSwitch = 1;
    public static int siteOneSwitch = 1;
    public static int noVideoShowDialog = 1;
    public static int facebookSwitch = 1;
    public static int siteTwoSwitch = 1;
    public static int spareFlagI = 1;
    public static int noVideoShowAd = 0;


    public static String getAppId() {
        // The fallback applies both when the key is absent and when an empty string was stored;
        // each getter below follows the same pattern with its own key.
        String appId = PrefsUtils.getPreferences(downloader.context).getString("a_id", "YOUR_ADMOB_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_ADMOB_APP_ID";
        }
        return appId;
    }

    public static String getOpenAdId() {
        String openAdId = PrefsUtils.getPreferences(downloader.context).getString("a_kai", "YOUR_AD_UNIT_ID_4");
        if (TextUtils.isEmpty(openAdId)) {
            openAdId = "YOUR_AD_UNIT_ID_4";
        }
        return openAdId;
    }

    public static String getInterstitialAdId() {
        String adId = PrefsUtils.getPreferences(downloader.context).getString("a_cha", "YOUR_AD_UNIT_ID_5");
        if (TextUtils.isEmpty(adId)) {
            adId = "YOUR_AD_UNIT_ID_5";
        }
        return adId;
    }

    public static String getExitAdId() {
        String adId = PrefsUtils.getPreferences(downloader.context).getString("a_cha_eixt", "YOUR_AD_UNIT_ID_6");
        if (TextUtils.isEmpty(adId)) {
            adId = "YOUR_AD_UNIT_ID_6";
        }
        return adId;
    }

    public static String getVideoPlayAdId() {
        String adId = PrefsUtils.getPreferences(downloader.context).getString("a_cha_videoplay", "YOUR_AD_UNIT_ID_7");
        if (TextUtils.isEmpty(adId)) {
            adId = "YOUR_AD_UNIT_ID_7";
        }
        return adId;
    }

    public static String getTipAdId() {
        String adId = PrefsUtils.getPreferences(downloader.context).getString("a_cha_tip", "YOUR_AD_UNIT_ID_8");
        if (TextUtils.isEmpty(adId)) {
            adId = "YOUR_AD_UNIT_ID_8";
        }
        return adId;
    }

    /**
     * 限制点击的广告次数
     */
    public static int maxClicks = 5;

    public static void recordAdClick() {
        //每天用户点击max 个广告
        String mKey = getTodayDate() + "ad_click_count";
        // The count is read before it is incremented, so with maxClicks 5, clicks one to five see
        // 0 to 4. The sixth click sees 5 and the process exits after the new count is stored.
        int mCount = PrefsUtils.getInt(downloader.context, mKey, 0);
        PrefsUtils.putInt(downloader.context, mKey, mCount + 1);
        if (mCount >= maxClicks) {
            System.exit(1);
        }
    }

    public static boolean canShowAdToday() {
        String mKey = getTodayDate() + "ad_click_count";
        int mCount = PrefsUtils.getInt(downloader.context, mKey, 0);
        // After five recorded clicks today (with maxClicks 5), no placement may show an ad until
        // the date changes.
        return mCount < maxClicks;
    }

    public static String getTodayDate() {
        //格式化yyyy-MM-dd 组成今天的日期
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static boolean shouldShowAd(final int type) {
        // This check comes first, so refused requests here do not advance any placement counter.
        if (!canShowAdToday()) {
            //每天用户点击max 个广告
            return false;
        }

        if (type == appExitType) {
            return checkDayLimit(getTodayDate() + "cha_appexit", appExitMin, appExitMax, appExitInterval);
        }
        if (type == logoType) {
            return checkDayLimit(getTodayDate() + "cha_logo", logoMin, logoMax, logoMod);
        }
        if (type == downClickType) {
            return checkDayLimit(getTodayDate() + "cha_downclick", downClickMin, downClickMax, downClickMod);
        }
        if (type == exitAddTaskType) {
            return checkDayLimit(getTodayDate() + "cha_addtask", addTaskMin, addTaskMax, addTaskMod);
        }
        if (type == videoPlayType) {
            return checkDayLimit(getTodayDate() + "cha_videoplayer", videoPlayMin, videoPlayMax, videoPlayMod);
        }

        if (type == tipType) {
            // The tip type uses the file-manager limits and key rather than limits named for tips.
            return checkDayLimit(getTodayDate() + "cha_filemanager_back", fileManagerMin, fileManagerMax, fileManagerMod);
        }
        return true;
    }

    private static boolean checkDayLimit(String key, int min, int max, int mod) {
        // The counter is stored before any check, so every call counts, including refused ones.
        int dayCount = PrefsUtils.getInt(downloader.context, key, 0);
        dayCount++;
        LogUtils.debug(key + "dayCount = ", dayCount);
        PrefsUtils.putInt(downloader.context, key, dayCount);
        if (dayCount > max) {
            LogUtils.debug(key + "dayCount not allow 1 ");
            return false;
        }
        // Worked example for logo (min 2, max 20, mod 3): the first request is refused, the second
        // allowed, the third and fourth refused and the fifth allowed.
        if (dayCount < min) {
            LogUtils.debug(key + "dayCount  allow < ");
            return false;
        }
        if (dayCount == min) {
            LogUtils.debug(key + "dayCount  allow s ");
            return true;
        }
        // Continuing the example, 8, 11, 14, 17 and 20 are allowed, since 20 minus 2 is 18, a
        // multiple of 3, and request 21 onward fails the max check. mod must be non-zero once the
        // count passes min.
        if ((dayCount - min) % mod != 0) {
            LogUtils.debug(key + "dayCount not allow 2 ");
            return false;
        }
        return true;
    }
}
