/*
 * Passes a File through as a decoded resource. Every source is accepted, and decoding only wraps
 * it in a FileResource, leaving the requested size and options unused. The two interface methods
 * simply forward to the public overloads of a.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.IOException;

public class a implements ResourceDecoder<File, File> {



    @Override

    public boolean handles(File source, Options options) throws IOException {

        return a(source, options);

    }



    @Override

    public Resource<File> decode(File source, int width, int height, Options options) throws IOException {

        return a(source, width, height, options);

    }



    /**
     * Neither existence nor readability is checked here, so any File, including one that does not
     * exist, is accepted.
     */
    public boolean a(File source, Options options) {

        return true;

    }



    /**
     * Width, height and options are ignored. The source is wrapped in a FileResource without being read.
     */
    public Resource<File> a(File source, int width, int height, Options options) {

        return new FileResource(source);

    }

}
