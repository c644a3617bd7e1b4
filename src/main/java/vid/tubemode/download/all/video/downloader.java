/*
 * Sets up process-wide state once, as the process starts. It publishes the application in static
 * fields so code without a Context can reach it, then initialises OkGo with it, loads the URL
 * rules and starts the remote config load, in that order.
 */
package vid.tubemode.download.all.video;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import videodownloader.free.downloader.com.downloaderone.config.RemoteConfigLoader;
import videodownloader.free.downloader.com.downloaderone.utils.UrlFilter;

public class downloader extends Application {
    public static downloader instance;
    /**
     * context and appContext both hold the application context; NetworkUtils reads context for
     * preferences.
     */
    public static Context context;
    public static Context appContext;
    // Loaded native ads that DownloadAdapter places among its rows.
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = getApplicationContext();
        OkGo.getInstance().init(this);
        UrlFilter.init();
        RemoteConfigLoader.getInstance().loadConfig();
    }
}
