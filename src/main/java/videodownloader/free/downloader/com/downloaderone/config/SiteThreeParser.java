package videodownloader.free.downloader.com.downloaderone.config;

public class SiteThreeParser extends PageParser {
}
