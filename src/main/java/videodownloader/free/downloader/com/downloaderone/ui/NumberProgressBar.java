/*
 * Progress bar created from layouts with the platform horizontal style as its default style
 * attribute.
 */
package videodownloader.free.downloader.com.downloaderone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

// A horizontal progress bar.
public class NumberProgressBar extends ProgressBar {
    public NumberProgressBar(Context context, AttributeSet attrs) {
        // This is the only constructor, so the bar can be inflated from XML but not built from a
        // Context alone.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
