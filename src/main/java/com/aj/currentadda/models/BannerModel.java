/*
 * Gson-mapped model used both for a single banner and for the response that wraps a list of
 * banners. SerializedName maps the banner fields, and the news fields tied to a banner, from
 * snake_case JSON keys. The banners key fills a nested list of this same class. Every value is
 * kept as a String, so numeric ids and type codes need parsing before any math or numeric
 * comparison. A field whose key is missing stays null.
 */
package com.aj.currentadda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerModel {
    @SerializedName("banner_id")
    private String mBannerId;
    @SerializedName("banner_title")
    private String mBannerTitle;
    @SerializedName("banner_image")
    private String mBannerImage;
    @SerializedName("banner_type")
    private String mBannerType;
    @SerializedName("banner_post_value")
    private String mBannerPostValue;

    // banners details
    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("news_date")
    private String mNewsDate;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_type")
    private String mNewsType;
    @SerializedName("category_name")
    private String mNewsCatName;

    // banners array
    @SerializedName("banners")
    private List<BannerModel> mBanners;


    public String getBannerId() {
        return mBannerId;
    }

    public String getBannerTitle() {
        return mBannerTitle;
    }

    public String getBannerImage() {
        return mBannerImage;
    }

    /**
     * Returns the nested list filled from the banners key. It is null when that key is absent, and
     * there is no setter for it.
     */
    public List<BannerModel> getBanners() {
        return mBanners;
    }

    /**
     * The type code is kept as text, so callers compare strings rather than numbers.
     */
    public String getBannerType() {
        return mBannerType;
    }

    public String getBannerPostValue() {
        return mBannerPostValue;
    }


    public void setBannerId(String mBannerId) {
        this.mBannerId = mBannerId;
    }

    public void setBannerTitle(String mBannerTitle) {
        this.mBannerTitle = mBannerTitle;
    }

    public void setBannerImage(String mBannerImage) {
        this.mBannerImage = mBannerImage;
    }

    public void setBannerType(String mBannerType) {
        this.mBannerType = mBannerType;
    }

    public void setBannerPostValue(String mBannerPostValue) {
        this.mBannerPostValue = mBannerPostValue;
    }

    public void setNewsId(String mNewsId) {
        this.mNewsId = mNewsId;
    }

    public void setNewsDate(String mNewsDate) {
        this.mNewsDate = mNewsDate;
    }

    public void setNewsTitle(String mNewsTitle) {
        this.mNewsTitle = mNewsTitle;
    }

    public void setNewsType(String mNewsType) {
        this.mNewsType = mNewsType;
    }

    public void setNewsCatName(String mNewsCatName) {
        this.mNewsCatName = mNewsCatName;
    }

    public String getNewsCatName() {
        return mNewsCatName;
    }

    public String getNewsDate() {
        return mNewsDate;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public String getNewsType() {
        return mNewsType;
    }
}
