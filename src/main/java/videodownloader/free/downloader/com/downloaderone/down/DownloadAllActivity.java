/*
 * Download manager screen. It binds its toolbar and list through BaseActivity, gives the list a
 * vertical DownloadAdapter and asks the adapter to load tasks on creation. On destroy it calls the
 * adapter's attachListeners before the activity is torn down.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.base.BaseActivity;

public class DownloadAllActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.download_recyclerview)
    RecyclerView recyclerView;

    private DownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_all);
        setupToolbar(toolbar, true, getString(R.string.title_download_manager));
        // The adapter is kept in a field because onDestroy needs it again.
        adapter = new DownloadAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.loadTasks(0, true);
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, while the activity is still intact.
        adapter.attachListeners();
        super.onDestroy();
    }
}
