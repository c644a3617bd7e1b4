package videodownloader.free.downloader.com.downloaderone.down;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import videodownloader.free.downloader.com.downloaderone.model.VideoModel;

public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * The download URL is the task's tag, so a video already in the list is not added twice.
     */
    public void addTask(VideoModel model) {
        // Characters that a file name cannot hold are replaced.
        String name = String.valueOf(model.name).replaceAll("[\\\\/:*?\"<>|]", "_");
        String fileName = name + "." + model.ext;
        // Another video of the same name (e.g. another quality) gets a numbered file of its own.
        for (int i = 1; isFileTaken(fileName, model.downUrl); i++) {
            fileName = name + "(" + i + ")." + model.ext;
        }
        OkDownload.request(model.downUrl, model.downUrl)
                .fileName(fileName)
                .extra1(model)
                .save()
                .register(new TaskCallback())
                .start();
    }

    private boolean isFileTaken(String fileName, String tag) {
        for (Progress progress : DownloadManager.getInstance().getAll()) {
            if (fileName.equals(progress.fileName) && !tag.equals(progress.tag)) {
                return true;
            }
        }
        return false;
    }
}
