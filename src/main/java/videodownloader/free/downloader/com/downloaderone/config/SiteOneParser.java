package videodownloader.free.downloader.com.downloaderone.config;

public class SiteOneParser extends PageParser {
}
