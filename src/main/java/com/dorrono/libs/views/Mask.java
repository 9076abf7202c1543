/*
 * An immutable record of a built mask path. It holds the path, the size key it was built for, its
 * bounding box, and whether clipping to that box can cut drawing work. Instances are shared
 * between views through a MaskPool.
 */
package com.dorrono.libs.views;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;

class Mask {

    @NonNull
    final Path path;
    @NonNull
    final String key;

    private final RectF bounds;

    /**
     * True when the bounds leave part of the view uncovered. Only then does beginMaskLayer clip
     * the canvas to them.
     */
    private final boolean clippable;

    static Mask create(@NonNull final Path path,
            @NonNull final String key,
            @NonNull final RectF bounds,
            final boolean clippable) {
        return new Mask(path, key, bounds, clippable);
    }

    private Mask(@NonNull final Path path,
            @NonNull final String key,
            @NonNull final RectF bounds,
            final boolean clippable) {
        this.path = path;
        this.key = key;
        this.bounds = bounds;
        this.clippable = clippable;
    }

    boolean isClippable() {
        return clippable;
    }

    void clip(final Canvas canvas) {
        canvas.clipRect(bounds);
    }

    /**
     * Mixes the path and key hashes. Equals is left as identity, so distinct masks with equal keys
     * stay separate entries in the pool.
     */
    @Override public int hashCode() {
        return (path.hashCode() << 12) | key.hashCode();
    }
}
