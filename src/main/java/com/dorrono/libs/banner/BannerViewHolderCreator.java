package com.dorrono.libs.banner;

/**
 * Makes a new holder for every banner page.
 */
public interface BannerViewHolderCreator {

    IBannerViewHolder createBannerViewHolder();
}
