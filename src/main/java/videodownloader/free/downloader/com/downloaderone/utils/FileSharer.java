/*
 * Offers a local video file to other apps through the system chooser. The file is exposed as a
 * FileProvider content URI under the authority packageName.fileprovider, and the receiver is
 * granted read access.
 */
package videodownloader.free.downloader.com.downloaderone.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import videodownloader.free.downloader.com.downloaderone.R;

public class FileSharer {
    public static void share(Context context, String filePath) {
        // getUriForFile throws IllegalArgumentException for a path outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the chosen app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_video)));
    }
}
