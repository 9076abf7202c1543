/*
 * Package-private drawable resource created only through the static factory; its resource class is
 * the drawable's runtime class and recycling does nothing.
 */
package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class d extends b<Drawable> {

    public static Resource<Drawable> a(Drawable drawable) {

        return new d(drawable);

    }



    private d(Drawable drawable) {

        super(drawable);

    }



    @SuppressWarnings("unchecked")

    @Override

    public Class<Drawable> getResourceClass() {

        return (Class<Drawable>) a.getClass();

    }



    /**
     * Gives a worst-case estimate from the intrinsic size: a 10x20 drawable gives 800, and any
     * result below 1, as from a negative dimension, is raised to 1.
     */
    @Override

    public int getSize() {

        // At worst there are 4 bytes per pixel.

        return Math.max(1, 4 * a.getIntrinsicWidth() * a.getIntrinsicHeight());

    }



    @Override

    public void recycle() {

        // Do nothing.

    }

}
