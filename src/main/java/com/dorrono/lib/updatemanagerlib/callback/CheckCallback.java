package com.dorrono.lib.updatemanagerlib.callback;

import com.dorrono.lib.updatemanagerlib.VersionInfo;

/**
 * The result of an update check, on the main thread: an error, or the version info with the
 * actions that can follow it.
 */
public interface CheckCallback {

    void onCheckResult(Exception error, VersionInfo info, ResultCallback callback);
}
