/*
 * Lets the same ByteBuffer be read again from its start. Each rewind sets the buffer's position
 * back to 0 and returns that same instance. The nested factory wraps any ByteBuffer it is given in
 * one of these rewinders. Cleanup has nothing to release.
 */
package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class a implements DataRewinder<ByteBuffer> {

   

    private final ByteBuffer a;



    public a(ByteBuffer buffer) {

        this.a = buffer;

    }



    @Override

    public ByteBuffer rewindAndGet() throws IOException {

        return a();

    }



    /**
     * Only the position is reset. The limit and the contents are left as they are, so a buffer
     * whose limit was lowered is still read only up to that limit.
     */
    public ByteBuffer a() throws IOException {

        ((Buffer) a).position(0);

        return a;

    }



    @Override

    public void cleanup() {

        // Do nothing.

    }



    /**

     * Factory for producing rewinders from {@link ByteBuffer}s.

     */

    public static class a_2 implements DataRewinder.Factory<ByteBuffer> {



        @Override

        public DataRewinder<ByteBuffer> build(ByteBuffer data) {

            return a(data);

        }



        public DataRewinder<ByteBuffer> a(ByteBuffer data) {

            return new a(data);

        }



        @Override

        public Class<ByteBuffer> getDataClass() {

            return ByteBuffer.class;

        }

    }

}
