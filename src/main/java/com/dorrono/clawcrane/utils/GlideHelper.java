/*
 * Gives callers one class for cache directories, the Glide singleton, test hooks and
 * RequestManagers, each returned straight from the matching Glide static method.
 */
package com.dorrono.clawcrane.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Static pass-throughs to Glide.
 */
public final class GlideHelper {
    /**
     * The private constructor blocks instances; the class holds only static members.
     */
    private GlideHelper() {
    }

    @Nullable
    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * setGlide and tearDown replace or clear Glide's process-wide singleton, so a test can install
     * its own instance and reset it afterwards.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * Glide.with ties the returned manager's requests to the given Activity, Fragment or View
     * host, pausing and clearing them with its lifecycle.
     */
    public static RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    public static RequestManager getRequestManager(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager getRequestManager(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager getRequestManager(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager getRequestManager(android.support.v4.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager getRequestManager(View view) {
        return Glide.with(view);
    }
}
