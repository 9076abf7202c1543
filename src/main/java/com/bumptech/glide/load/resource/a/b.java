/*
 * Wraps a non-null byte array as a resource whose size is the array length and whose get returns
 * that same array on every call; recycling does nothing.
 */
package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**

 * A simple resource wrapping an array of bytes.

 */

public class b implements Resource<byte[]> {

    private final byte[] a;



    public b(byte[] bytes) {

        // A null array fails here, when the resource is built, rather than later in get or
        // getSize.
        this.a = Preconditions.checkNotNull(bytes);

    }



    @Override

    public Class<byte[]> getResourceClass() {

        return byte[].class;

    }



    @Override

    public byte[] get() {

        return a();

    }



    public byte[] a() {

        return a;

    }



    @Override

    public int getSize() {

        return a.length;

    }



    @Override

    public void recycle() {

        // Do nothing

    }

}
