/*
 * Listener that logs every task event to the "download" log, one line per event. Each line starts
 * with the event word and the task tag; progress lines add the fraction and finish lines add the
 * file.
 */
package videodownloader.free.downloader.com.downloaderone.down;

import com.app.log.LogHelper;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

// Logs a download task's events.
public class TaskCallback extends DownloadListener {

    public TaskCallback() {
        // The string given to DownloadListener is this listener's tag, which names it among the
        // listeners registered on a task.
        super("TaskCallback");
    }

    @Override
    public void onStart(Progress progress) {
        LogHelper.log("download", "start " + progress.tag);
    }

    @Override
    public void onProgress(Progress progress) {
        LogHelper.log("download", "progress " + progress.tag + " " + progress.fraction);
    }

    @Override
    public void onError(Progress progress) {
        LogHelper.log("download", "error " + progress.tag);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        LogHelper.log("download", "finish " + progress.tag + " " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        LogHelper.log("download", "remove " + progress.tag);
    }
}
