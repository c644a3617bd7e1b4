/*
 * Builds, but does not show, a confirm dialog. Its positive button runs the given listener, its
 * cancel button only dismisses, and the caller must call show().
 */
package videodownloader.free.downloader.com.downloaderone.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {
    public static AlertDialog createConfirmDialog(Activity activity, String title, String message,
                                                  String positiveText, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
