/*
 * Treats any source as a Drawable and wraps it, without reading or resizing it, in the resource
 * type from d. handles always answers yes, and the requested width, height and options are never
 * used.
 */
package com.bumptech.glide.load.resource.b;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**

 * An implementation of {@link ResourceDecoder} that wraps resources of type

 * {@link Drawable} in {@link Resource}s.

 */

public class f implements ResourceDecoder {



    @Override

    public boolean handles(Object source, com.bumptech.glide.load.Options options) throws IOException {

        // The source is cast to Drawable, so a source of any other type throws ClassCastException
        // here rather than being turned down.
        return a((Drawable) source, options);

    }



    public boolean a(Drawable source, com.bumptech.glide.load.Options options)

            throws IOException {

        return true;

    }



    @Nullable

    @Override

    public Resource decode(Object source, int width, int height, com.bumptech.glide.load.Options options)

            throws IOException {

        return a((Drawable) source, width, height, options);

    }



    @Nullable

    public Resource<Drawable> a(Drawable source, int width, int height,

                                com.bumptech.glide.load.Options options) throws IOException {

        // Each decode returns a new wrapper around the same drawable object.
        return d.a(source);

    }

}
