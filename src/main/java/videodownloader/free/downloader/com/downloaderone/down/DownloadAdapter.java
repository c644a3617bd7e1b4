/*
 * Fills a RecyclerView with saved OkGo download tasks and native ad entries, mixed in one list of
 * Objects. loadTasks picks tasks by a filter code, reverses them, inserts ads and refreshes the
 * view. getItemViewType tells ads from tasks, so onCreateViewHolder and onBindViewHolder pick the
 * matching layout and holder. Each bound task gets a TaskListener, keyed by the filter code and
 * the task tag, that pushes progress into its holder and reloads the list when a download
 * finishes. Holder buttons start, pause, restart, share or delete a task, and a delete also
 * reloads the list.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.adm.AdmbItemViewHolder;
import videodownloader.free.downloader.com.downloaderone.base.ImageLoader;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.ui.NumberProgressBar;
import videodownloader.free.downloader.com.downloaderone.utils.FileSharer;
import videodownloader.free.downloader.com.downloaderone.utils.FinishNotifier;

/**
 * The adapter is also the click listener for task rows. It reads the row's position from the view
 * tag that onBindViewHolder sets.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used for inflating, formatting, image loading and string lookup. onFinish casts it to
     * Activity, so it must be an Activity whenever a download finishes.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds DownloadTask and UnifiedNativeAd objects side by side, so every position-based method
     * checks or casts the element type.
     */
    private List<Object> items;

    private OnItemClickListener itemClickListener = null;

    private NumberFormat percentFormat;
    /**
     * Filter code from the last loadTasks call. It is reused by taskKey and by the reloads after a
     * delete or a finished download.
     */
    private int loadType;

    public DownloadAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Renders a fraction such as 0.4567 as 45.67%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);   // 小数的位数
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds the whole list on every call; the init flag is not read.
     */
    public void loadTasks(int loadType, boolean init) {
        this.loadType = loadType;

        items.clear();
        List tasks = null;
        // Code 0 restores all tasks, 1 only downloading ones, 2 only finished ones.
        if (loadType == 0) {
            tasks = OkDownload.restore(DownloadManager.getInstance().getAll());
        }
        if (loadType == 1) {
            tasks = OkDownload.restore(DownloadManager.getInstance().getDownloading());
        }
        if (loadType == 2) {
            tasks = OkDownload.restore(DownloadManager.getInstance().getFinished());
        }

        // Any other code leaves tasks null, so addAll throws; the catch leaves items empty and
        // only ads follow.
        try {
            items.addAll(tasks);
            if (items != null && items.size() > 0) {
                // Reverses the order in which DownloadManager returned the tasks.
                Collections.reverse(items);
            }
        } catch (Throwable e) {

        }
        // Ads go in after reversing, so their slots are counted on the final order.
        insertAds();
        notifyDataSetChanged();


    }

    /**
     * Mixes ads from the shared downloader.nativeAds list into items. If that list is null or
     * empty, nothing changes, and failures are swallowed.
     */
    private void insertAds() {
        try {
            if (downloader.nativeAds != null && downloader.nativeAds.size() > 0) {
                if (items == null)
                    return;
                // An empty task list still shows one randomly chosen ad.
                if (items.size() == 0) {
                    int index = (int) (Math.random() * downloader.nativeAds.size());
                    items.add(downloader.nativeAds.get(index));
                    return;
                }
                // Ads are taken round-robin starting at slot 1, because index is bumped before the
                // modulo.
                int index = 0;
                // Each insert shifts the list, so ads land at 0, 5, 10, and so on, with four tasks
                // between them. For example, 12 tasks and 3 ads insert ads 1, 2 and 0 at positions
                // 0, 5 and 10, and the loop stops at i = 15 when the size reaches 15.
                for (int i = 0; i < items.size(); i += 5) {
                    index++;
                    index = index % (downloader.nativeAds.size());
                    if (i >= items.size())
                        break;
                    items.add(i, downloader.nativeAds.get(index));

                }

            }

        } catch (Throwable e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        // View type 20 is the ad layout; getItemViewType returns it for UnifiedNativeAd items.
        if (viewType == 20) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adm_native_unfied_listitem, viewGroup, false);
            return new AdmbItemViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.item_download_manager, viewGroup, false);
            // Only task rows get the adapter as click listener; ad rows handle their own clicks.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UnifiedNativeAd) {
            return 20;

        }
        // Every non-ad item is treated as a DownloadTask, view type 10.
        return 10;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Any failure while binding is swallowed, which leaves the row with whatever it showed
            // before.
            if (holder instanceof AdmbItemViewHolder) {

                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) items.get(position);
                AdmbItemViewHolder viewHolder = (AdmbItemViewHolder) holder;
                bindAdView(unifiedNativeAd, viewHolder.getAdView());
            } else {
                ViewHolder viewHolder = (ViewHolder) holder;

                DownloadTask task = (DownloadTask) items.get(position);
                // The key combines the filter code and the task tag, for example "1_abc" when
                // loadType is 1 and the tag is "abc".
                String key = taskKey(task);

                // A listener is registered under the key on every bind. The holder stores the same
                // key, so TaskListener.onProgress can tell whether the holder still shows this
                // task.
                task.register(new TaskListener(key, viewHolder))
                        .register(new TaskCallback());
                viewHolder.setKey(key);
                viewHolder.setTask(task);

                // Draws the name and icon, then the current progress at once, without waiting for
                // the first callback.
                viewHolder.bind();
                viewHolder.updateProgress(task.progress);
                // onClick reads this tag as the adapter position.
                viewHolder.itemView.setTag(position);
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Copies each ad asset into its view. A missing icon collapses its view with GONE, while a
     * missing body or button keeps its space with INVISIBLE. A null headline leaves the old text
     * in place.
     */
    public void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if (nativeAd.getHeadline() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Goes through every task in OkDownload's task map and unregisters the listener filed under
     * this adapter's key for that task.
     */
    public void attachListeners() {
        Collection<DownloadTask> values = OkDownload.getInstance().getTaskMap().values();
        for (DownloadTask task : values) {
            task.unRegister(taskKey(task));
        }
    }

    /**
     * Depends on loadType, so the same task gets a different key under each filter.
     */
    private String taskKey(DownloadTask task) {
        return loadType + "_" + task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for ad positions.
     */
    public Progress getProgress(int position) {
        Object item = items.get(position);
        if (item instanceof DownloadTask) {
            return ((DownloadTask) item).progress;
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Row for one download task. bind and updateProgress expect setTask to have been called first.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.downloadSize)
        TextView downloadSize;
        @Bind(R.id.netSpeed)
        TextView netSpeed;
        @Bind(R.id.pbProgress)
        NumberProgressBar pbProgress;
        @Bind(R.id.tvProgress)
        TextView tvProgress;
        @Bind(R.id.imageview_start)
        ImageView pauseBtn;

        /**
         * The task that the button handlers act on; it is replaced each time the holder is
         * rebound.
         */
        private DownloadTask task;
        private String key;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * Shows the VideoModel name and icon when the progress carries one. Otherwise it shows the
         * file name and a thumbnail loaded from the downloaded file.
         */
        public void bind() {
            Progress progress = task.progress;
            VideoModel info = (VideoModel) progress.extra1;
            if (info != null) {
                try {
                    // An empty iconUrl falls back to the local file as the image source. Image
                    // errors are swallowed so the name is still set.
                    if (!info.iconUrl.isEmpty()) {
                        Glide.with(context).load(info.iconUrl).into(icon);
                    } else {
                        ImageLoader.with(context).load(Uri.fromFile(new File(progress.filePath))).placeholder(R.mipmap.video_placholder).into(icon);

                    }
                } catch (Throwable ex) {

                }
                name.setText(info.name);
            } else {
                name.setText(progress.fileName);

                ImageLoader.with(context).load(Uri.fromFile(new File(progress.filePath))).placeholder(R.mipmap.video_placholder).into(icon);

            }
        }

        /**
         * Sets the size text, then status text, button icon and bar visibility by status, then the
         * percent and bar value.
         */
        public void updateProgress(Progress progress) {
            String downloadLength = Formatter.formatFileSize(context, progress.currentSize);
            String totalLength = Formatter.formatFileSize(context, progress.totalSize);
            downloadSize.setText(downloadLength + "/" + totalLength);
            switch (progress.status) {
                case Progress.NONE:
                    netSpeed.setText(context.getString(R.string.download_stop));
                    pauseBtn.setImageResource(R.mipmap.icon_pause_r);
                    pbProgress.setVisibility(View.VISIBLE);

                    break;
                case Progress.WAITING:
                    pbProgress.setVisibility(View.VISIBLE);

                    netSpeed.setText(context.getString(R.string.download_wait));
                    pauseBtn.setImageResource(R.mipmap.icon_wait);
                    break;
                case Progress.LOADING:
                    pbProgress.setVisibility(View.VISIBLE);

                    String speed = Formatter.formatFileSize(context, progress.speed);

                    netSpeed.setText(String.format("%s/s", speed));
                    pauseBtn.setImageResource(R.mipmap.icon_pause);

                    break;
                case Progress.ERROR:
                    netSpeed.setText(context.getString(R.string.download_error));
                    pbProgress.setVisibility(View.VISIBLE);
                    pauseBtn.setImageResource(R.mipmap.icon_try_again);

                    break;
                // A finished row hides the bar and shows only the total size.
                case Progress.FINISH:
                    netSpeed.setText(context.getString(R.string.download_finish));
                    pauseBtn.setImageResource(R.mipmap.icon_finish);
                    pbProgress.setVisibility(View.GONE);
                    downloadSize.setText(totalLength);
                    break;
                case Progress.PAUSE:
                    netSpeed.setText(context.getString(R.string.download_pause));
                    pauseBtn.setImageResource(R.mipmap.icon_pause_r);
                    pbProgress.setVisibility(View.VISIBLE);
                    break;
            }

            tvProgress.setText(percentFormat.format(progress.fraction));
            // A maximum of 10000 gives the bar 0.01% steps. For example, a fraction of 0.4567
            // becomes 4567.
            pbProgress.setMax(10000);
            pbProgress.setProgress((int) (progress.fraction * 10000));
            // A full fraction forces the finished look even if the status has not yet switched to
            // FINISH.
            if (progress.fraction >= 1) {
                netSpeed.setText(context.getString(R.string.download_finish));
                pauseBtn.setImageResource(R.mipmap.icon_finish);
                pbProgress.setVisibility(View.GONE);
                downloadSize.setText(totalLength);
            }
        }

        /**
         * Toggle button. PAUSE, ERROR and NONE start the task, LOADING pauses it, and FINISH,
         * WAITING and any other status do nothing.
         */
        @OnClick(R.id.imageview_start)
        public void start() {
            Progress progress = task.progress;
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.NONE:
                    task.start();
                    break;
                case Progress.LOADING:
                    task.pause();

                    break;

                case Progress.FINISH:
                default:
                    break;
            }
            // Redraws right away from the same Progress object, whose status may not have changed
            // yet.
            updateProgress(progress);
        }

        /**
         * Removes the task, passing true, then reloads under the same filter so positions and ad
         * slots are recomputed.
         */
        @OnClick(R.id.delete)
        public void remove() {
            task.remove(true);

            loadTasks(loadType, false);
        }

        /**
         * Hands the restart to the task; the row changes only when listener callbacks arrive.
         */
        @OnClick(R.id.imageView_refresh)
        public void restart() {
            task.restart();
        }

        @OnClick(R.id.imageview_share)
        public void shareFile() {
            FileSharer.share(context, task.progress.filePath);
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }


    }

    /**
     * Per-bind listener whose tag is the key from taskKey. It holds the holder it was created for,
     * even after that holder is rebound to another task.
     */
    private class TaskListener extends DownloadListener {

        private ViewHolder holder;

        TaskListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(Progress progress) {
            // only refresh the holder if it still shows this task
            if (tag == holder.getKey()) {
                holder.updateProgress(progress);
            }
        }

        /**
         * Only logs the exception; the row is not redrawn here.
         */
        @Override
        public void onError(Progress progress) {
            if (progress.exception != null)
                progress.exception.printStackTrace();
        }

        @Override
        public void onStart(Progress progress) {

        }

        /**
         * Reloads the list so the finished task moves under the current filter, then shows a
         * FinishNotifier with the configured AdConfig.rateDayCount.
         */
        @Override
        public void onFinish(File file, Progress progress) {
            loadTasks(loadType, false);
            new FinishNotifier((Activity) context, AdConfig.rateDayCount)
                    .show();
        }

        @Override
        public void onRemove(Progress progress) {

        }

    }

}
