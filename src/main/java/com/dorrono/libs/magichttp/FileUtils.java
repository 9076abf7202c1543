package com.dorrono.libs.magichttp;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileUtils {

    /**
     * The MIME type of the path's extension, or dflt when there is none or it is unknown.
     */
    public static String getMimeType(String path, String dflt) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type != null ? type : dflt;
    }
}
