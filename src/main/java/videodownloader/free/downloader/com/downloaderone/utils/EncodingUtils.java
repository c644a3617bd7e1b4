package videodownloader.free.downloader.com.downloaderone.utils;

import java.io.UnsupportedEncodingException;

public class EncodingUtils {
    /**
     * Returns the text's own bytes: the strings that the code hides stay as they are.
     */
    public static byte[] decode(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }
}
