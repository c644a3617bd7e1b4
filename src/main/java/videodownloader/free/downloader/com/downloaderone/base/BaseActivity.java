/*
 * Base for the app's screens. setContentView binds @Bind fields right after the layout is
 * inflated, and setupToolbar makes a bound toolbar the action bar, with an optional back arrow
 * that closes the screen.
 */
package videodownloader.free.downloader.com.downloaderone.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here gives subclasses their views as soon as they set a layout; binding before
        // inflation would find no views.
        ButterKnife.bind(this);
    }

    public void setupToolbar(Toolbar toolbar, boolean showBack, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (showBack) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
