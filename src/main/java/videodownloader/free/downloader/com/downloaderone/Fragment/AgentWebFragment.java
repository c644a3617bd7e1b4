package videodownloader.free.downloader.com.downloaderone.Fragment;

public class AgentWebFragment {
    // Cookie of the page last opened in the browser, sent along with size probes.
    public static String cookie = "";
}
