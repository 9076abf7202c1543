package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.f;

import java.io.File;
import java.io.IOException;

/**
 * Pass-through decoder. A File source becomes its own resource, and the file is never opened.
 */
public class a implements ResourceDecoder<File, File> {



    @Override

    public boolean handles(File source, f options) throws IOException {

        return a(source, options);

    }



    @Override

    public Resource<File> decode(File source, int width, int height, f options) throws IOException {

        return a(source, width, height, options);

    }



    public boolean a(File source, f options) {

        return true;

    }



    /**
     * Width, height and options are ignored. The source is wrapped in b without being read.
     */
    public Resource<File> a(File source, int width, int height, f options) {

        return new b(source);

    }

}
