package com.dorrono.lib.updatemanagerlib;

import android.content.Context;
import android.text.format.Formatter;

/**
 * The newest version the server offers, read from its JSON by field name.
 */
public class VersionInfo {

    private String version;
    private String localVersion;
    /**
     * Whether the offered version is newer than the installed one.
     */
    private boolean update;
    /**
     * Size of the apk in bytes.
     */
    private long size;
    private String url;
    private String description;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The size as the system shows file sizes, such as "12.5 MB".
     */
    public String getReadableSize(Context context) {
        return Formatter.formatFileSize(context, size);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }
}
