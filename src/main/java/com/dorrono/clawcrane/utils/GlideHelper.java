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

import java.io.File;

/**
 * Static pass-throughs to Glide. The getRequestManager overloads assume Glide.with returns a
 * GlideRequestManager; if it does not, the cast throws ClassCastException.
 */
public final class GlideHelper {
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
     * Replaces the global Glide instance and is meant for tests only.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.init(glide);
    }

    /**
     * Releases the global Glide instance and is meant for tests only.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager getRequestManager(Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager getRequestManager(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager getRequestManager(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static GlideRequestManager getRequestManager(android.support.v4.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
