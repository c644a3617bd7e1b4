/*
 * Binds the parsed download options in a VideoModel list to rows of a RecyclerView and turns a tap
 * on a row's play control into a queued download. onCreateViewHolder and onBindViewHolder delegate
 * to newViewHolder and bindViewHolder, which inflate downurl_item and fill a ViewHolder from the
 * model at that position. Each holder keeps the model it last bound, so that startDown can act on
 * it. startDown checks connectivity and, off Wi-Fi, asks for confirmation before addDownloadTask
 * hands the model to DownloadTaskManager and signals the new task on the activity's navigation
 * button and red tip.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import vid.tubemode.download.all.video.downloader;

import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.model.VideoModel;
import videodownloader.free.downloader.com.downloaderone.ui.DialogUtils;
import videodownloader.free.downloader.com.downloaderone.utils.FormatUtils;
import videodownloader.free.downloader.com.downloaderone.utils.NetworkUtils;
import videodownloader.free.downloader.com.downloaderone.utils.ToastHelper;

/**
 * 描述：  url解析后的列表数据
 */
public class ParseUrlAdapter extends RecyclerView.Adapter {
    /**
     * Obtained once in the constructor from the activity's system service and reused for every
     * row.
     */
    private LayoutInflater inflater;
    /**
     * Used for dialogs, strings and the analytics event, and to reach navigationRightBtn and
     * redTipImageView after a task is added.
     */
    private ParseUrlActivity activity = null;
    /**
     * Held as given: a null list yields zero rows in getItemCount, but bindViewHolder calls get on
     * it directly.
     */
    private List<VideoModel> videoModels = null;

    public ParseUrlAdapter(ParseUrlActivity a, List<VideoModel> models) {
        activity = a;
        videoModels = models;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.downurl_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // The position is passed along only so that the first row can show the new marker.
        holder.bindModel(videoModels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return videoModels == null ? 0 : videoModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.down_format)
        TextView mFormat;
        @Bind(R.id.down_quality)
        TextView mQuality;
        //星和new的标志
        @Bind(R.id.imageview_star)
        ImageView starImage;
        @Bind(R.id.imageview_ne)
        ImageView newImageView;
        /**
         * Replaced on every bind; because holders are recycled, a click acts on whichever model
         * this holder showed last.
         */
        VideoModel model = null;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindModel(VideoModel model, int position) {
            this.model = model;

            // A null or empty extension clears the text so a recycled row does not keep the
            // previous row's format.
            if (!TextUtils.isEmpty(model.ext)) {
                mFormat.setText(model.ext.toUpperCase());
            } else {
                mFormat.setText("");
            }

            // A size of zero or less falls back to the quality label; a positive size is shown
            // formatted instead of the quality.
            if (model.size <= 0) {
                mQuality.setText(model.quality);
            } else {
                mQuality.setText(FormatUtils.formatSize(model.size));
            }
            // Only position 0 shows the new marker; both branches set visibility so a recycled row
            // is reset.
            if (position == 0) {
                newImageView.setVisibility(View.VISIBLE);
            } else {
                newImageView.setVisibility(View.GONE);
            }

            // The star follows the model's bigest flag, again set in both branches for recycled
            // rows.
            if (model.bigest) {
                starImage.setVisibility(View.VISIBLE);
            } else {
                starImage.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.down_play)
        public void startDown() {
            try {
                // With no connection, nothing happens and no message is shown.
                if (NetworkUtils.isConnected(downloader.context)) {
                    // 非wifi时先确认是否使用流量下载
                    if (!NetworkUtils.isWifi(downloader.context)) {
                        // On mobile data the task is added only when the user presses the continue
                        // button of the confirm dialog.
                        DialogUtils.createConfirmDialog(activity,
                                activity.getString(R.string.title_liuliang),
                                activity.getString(R.string.desc_liuliang),
                                activity.getString(R.string.continue_download),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        addDownloadTask();
                                    }
                                }).show();
                    } else {
                        addDownloadTask();
                    }
                }
            } catch (Throwable e) {
            }
        }

        /**
         * The analytics event is sent before the URL check, so it is counted even when the URL is
         * empty and no task is added.
         */
        private void addDownloadTask() {
            try {
                MobclickAgent.onEvent(activity, "start_download");
                // A null or empty downUrl shows an error toast and returns before the task manager
                // or the animation is touched.
                if (TextUtils.isEmpty(model.downUrl)) {
                    ToastHelper.showShortToast(downloader.context, R.string.download_error);
                    return;
                }
                //添加一个下载任务
                DownloadTaskManager.getInstance().addTask(model);
                Animation shakeAnimation = AnimationUtils.loadAnimation(
                        activity,
                        R.anim.shake);
                // The shake and red tip run only after addTask, as feedback that the list of tasks
                // has grown.
                activity.navigationRightBtn.startAnimation(shakeAnimation);
                activity.redTipImageView.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
