package com.dorrono.lib.player;

/**
 * A playback error as the media framework reports it.
 */
public class MediaError {

    private final int what;
    private final int extra;

    public MediaError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "MediaError{what=" + what + ", extra=" + extra + "}";
    }
}
