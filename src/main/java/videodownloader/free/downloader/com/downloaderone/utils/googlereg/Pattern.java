package videodownloader.free.downloader.com.downloaderone.utils.googlereg;

import java.util.regex.Matcher;

public class Pattern {
    private final java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex) {
        return new Pattern(java.util.regex.Pattern.compile(regex));
    }

    public Matcher matcher(CharSequence input) {
        return pattern.matcher(input);
    }
}
