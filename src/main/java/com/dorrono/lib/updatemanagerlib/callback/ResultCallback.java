package com.dorrono.lib.updatemanagerlib.callback;

import android.app.Activity;

import com.dorrono.lib.updatemanagerlib.VersionInfo;

/**
 * What may follow a successful update check.
 */
public interface ResultCallback {

    /**
     * Downloads the new apk, then asks to install it.
     */
    void startDownload();

    /**
     * Shows the new version in a dialog whose positive button starts the download.
     */
    void alertDialog(Activity activity, VersionInfo info);
}
