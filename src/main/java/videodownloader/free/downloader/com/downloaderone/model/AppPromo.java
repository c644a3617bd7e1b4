/*
 * Plain holder for a promoted app's image, title and link.
 */
package videodownloader.free.downloader.com.downloaderone.model;

public class AppPromo {
    public String image;
    public String title;
    public String url;
}
