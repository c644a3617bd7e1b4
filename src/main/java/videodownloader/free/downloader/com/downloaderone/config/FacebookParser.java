/*
 * Reads pages with PageParser's og:video, video and source scan, unchanged.
 */
package videodownloader.free.downloader.com.downloaderone.config;

public class FacebookParser extends PageParser {
}
