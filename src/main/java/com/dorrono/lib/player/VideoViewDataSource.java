package com.dorrono.lib.player;

import android.net.Uri;

/**
 * What a player plays: a network URL, a file or an android.resource URI.
 */
public class VideoViewDataSource {

    private final Uri uri;

    public VideoViewDataSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
