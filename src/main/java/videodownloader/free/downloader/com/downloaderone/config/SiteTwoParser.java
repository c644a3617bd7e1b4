package videodownloader.free.downloader.com.downloaderone.config;

public class SiteTwoParser extends PageParser {
}
