/*
 * Uses PageParser's generic page scan as it stands, with nothing overridden.
 */
package videodownloader.free.downloader.com.downloaderone.config;

public class InstagramParser extends PageParser {
}
