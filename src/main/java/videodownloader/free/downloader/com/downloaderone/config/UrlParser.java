package videodownloader.free.downloader.com.downloaderone.config;

import java.util.concurrent.CopyOnWriteArrayList;

public interface UrlParser {

    void parse(String url, String title, Callback callback);

    interface Callback {
        // Called once, on the main thread; an empty list when nothing was found.
        void onParsed(String sourceUrl, CopyOnWriteArrayList videoModels);
    }
}
