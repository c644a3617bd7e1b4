/*
 * Rate prompt shown after a download. show keeps a per-day counter in the "config" preferences and
 * returns silently once the counter reaches the limit given to the constructor. Below the limit,
 * it adds one and shows a dialog whose positive button opens the store page.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import videodownloader.free.downloader.com.downloaderone.R;
import videodownloader.free.downloader.com.downloaderone.model.AdConfig;

/**
 * Tells that a download finished and asks to rate the app, at most count times a day.
 */
public class FinishNotifier {
    private Activity activity;
    private int count;

    public FinishNotifier(Activity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    public void show() {
        // The key begins with AdConfig's date for today, so a new day starts a new counter at 0;
        // keys from earlier days stay stored.
        String key = AdConfig.getTodayDate() + "finish_dialog_count";
        int shown = PrefsUtils.getInt(activity, key, 0);
        // A limit of 0 or less never shows the dialog.
        if (shown >= count) {
            return;
        }
        // The counter is raised before the dialog is built, so a display counts even if it is
        // dismissed at once.
        PrefsUtils.putInt(activity, key, shown + 1);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.download_finish)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
