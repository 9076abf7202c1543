package com.dorrono.lib.updatemanagerlib.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Where downloaded apks go, and the URIs that point at them.
 */
public class FileUtil {

    /**
     * The app's own download folder on external storage, made if absent; null while that storage
     * is not available.
     */
    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A content URI that other apps (the installer) may read, through the app's FileProvider at
     * the authority "&lt;package&gt;.provider".
     */
    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
