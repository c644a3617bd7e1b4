/*
 * Shows the tips screen with a toolbar that has a back arrow and the tips title.
 */
package videodownloader.free.downloader.com.downloaderone.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.base.BaseActivity;

public class TipsActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        // The toolbar field is only bound inside setContentView, so this call must come after it.
        setupToolbar(toolbar, true, getString(R.string.title_tips));
    }
}
