package com.dorrono.clawcrane.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.dorrono.clawcrane.MainApp;

/**
 * Loads pictures from their links into image views through Glide. Goods, covers and banners take
 * the app's cover options and avatars its avatar options (both set by MainApp at start: centre
 * crop, with a placeholder while loading and for a missing or failed picture).
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The picture as it is, with Glide's defaults.
     */
    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, null);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view, MainApp.sCoverGlideOptions);
    }

    public static void loadGoodsImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadBannerImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        load(context, url, view, MainApp.sAvatarGlideOptions);
    }

    private static void load(Context context, String url, ImageView view, RequestOptions options) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (options != null) {
            request = request.apply(options);
        }
        request.into(view);
    }
}
