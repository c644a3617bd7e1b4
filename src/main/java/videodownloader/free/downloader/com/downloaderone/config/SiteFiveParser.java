package videodownloader.free.downloader.com.downloaderone.config;

public class SiteFiveParser extends PageParser {
}
