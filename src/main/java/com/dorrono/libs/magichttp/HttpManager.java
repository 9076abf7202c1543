package com.dorrono.libs.magichttp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.dorrono.libs.magichttp.cookieStore.PersistentCookieStore;
import com.dorrono.libs.magichttp.internal.OkHttp3Stack;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Holds the cache folder and HTTP stack that the app's request queues use.
 */
public class HttpManager {

    private static HttpManager sDefault;

    private final File cacheDir;
    private final HttpStack stack;

    private HttpManager(File cacheDir, HttpStack stack) {
        this.cacheDir = cacheDir;
        this.stack = stack;
    }

    public static void init(File cacheDir, HttpStack stack) {
        sDefault = new HttpManager(cacheDir, stack);
    }

    /**
     * An OkHttp3Stack over the client, with the cookie store as its cookie jar.
     */
    public static HttpStack generateOkHttpStack(Context context, PersistentCookieStore cookieStore, OkHttpClient client) {
        return new OkHttp3Stack(context, client.newBuilder().cookieJar(cookieStore).build());
    }

    public static HttpManager getDefault() {
        return sDefault;
    }

    /**
     * A started queue with a disk cache under the cache folder.
     */
    public RequestQueue newRequestQueue() {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(cacheDir, "volley")), new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
