/*
 * Holds share content that ShareSdkShare.share copies into OnekeyShare field by field. Strings
 * that are never set stay null and are passed on as null.
 */
package com.dorrono.libs.vmshare.share;

/**
 * 分享内容
 *
 */

public class ShareData {
    private String text;
    private String title;
    private String url;
    /**
     * titleUrl, siteUrl and url each go to the OnekeyShare setter of the same name.
     */
    private String titleUrl;
    private String siteUrl;
    private String imageUrl;
    private String site;
    /**
     * A local image file path, passed through unchanged alongside imageUrl.
     */
    private String imagePath;
    /**
     * A drawable or mipmap id for the share logo. Values above zero are decoded; the default 0, or
     * a negative value, makes share fall back to the app's ic_launcher mipmap.
     */
    private int imageResId;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
