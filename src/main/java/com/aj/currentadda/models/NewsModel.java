/*
 * Gson-mapped news item that also wraps several responses: its banners, tops and related keys fill
 * nested lists, and total_rows and pages carry paging totals. Content fields such as the title,
 * description, media links, image name and visit count come from snake_case keys and are kept as
 * Strings. The id and the bookmark flag have no SerializedName and are set by callers. toString
 * writes a debug log of the item as a side effect and returns the default object text.
 */
package com.aj.currentadda.models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsModel {
    /**
     * Not annotated, so Gson fills it only from a JSON key named id. Otherwise it stays 0 until
     * setId is called.
     */
    private int id;
    /**
     * The initial value survives Gson parsing, because Gson builds the object through the implicit
     * no-arg constructor, which runs field initializers. Only a JSON key with the same field name
     * would replace it.
     */
    private String isBookmark = "0";
    private String isSaved = "0";

    /**
     * This setter sits above its field and replaces the list Gson filled from the banners key.
     */
    public void setBannerList(List<BannerModel> mBannerList) {
        this.mBannerList = mBannerList;
    }

    @SerializedName("banners")
    private List<BannerModel> mBannerList;
    @SerializedName("news_id")
    private String mNewsId;
    @SerializedName("news_date")
    private String mNewsDate;
    @SerializedName("news_description")
    private String mNewsDescription;
    @SerializedName("news_title")
    private String mNewsTitle;
    @SerializedName("news_type")
    private String mNewsType;
    @SerializedName("category_name")
    private String mNewsCatName;
    @SerializedName("news_video_youtube")
    private String mNewsVideoYoutube;
    @SerializedName("news_audio_url")
    private String mNewsAudioUrl;
    @SerializedName("news_video_url")
    private String mNewsVideoUrl;
    @SerializedName("news_video_embed")
    private String mNewsVideoEmbed;
    @SerializedName("news_media_duration")
    private String mNewsMediaDuration;
    @SerializedName("news_image")
    private String mNewsImage;
    @SerializedName("news_cat_id")
    private String mNewsCatId;
    @SerializedName("news_active")
    private String mNewsActive;
    /**
     * The visit count is text; NewsYoutubeVH passes it through MyUtils.formatNumber before
     * display.
     */
    @SerializedName("news_visited")
    private String mNewsVisited;

    @SerializedName("news_show_in_top")
    private String mNewsShowInTop;

    /**
     * Nested lists of this same class, so each entry can carry its own tops or related lists. Any
     * of these lists is null when its key is missing.
     */
    @SerializedName("tops")
    private List<NewsModel> mTops;

    /**
     * The comment count arrives as a String and has only a getter, so it is read-only after
     * parsing.
     */
    @SerializedName("comments_cnt")
    private String mNewsCommentsCnt;

    /**
     * Boxed Integer, so an absent key leaves null, not 0. Unboxing without a null check throws
     * NullPointerException.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;

    @SerializedName("related")
    private List<NewsModel> mRelatedNews;

    public List<NewsModel> getRelatedNews() {
        return mRelatedNews;
    }

    public void setRelatedNews(List<NewsModel> mRelatedNews) {
        this.mRelatedNews = mRelatedNews;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    public void setIsBookmark(String isBookmark) {
        this.isBookmark = isBookmark;
    }

    public String getNewsCatName() {
        return mNewsCatName;
    }

    public String getNewsActive() {
        return mNewsActive;
    }

    public void setNewsActive(String mNewsActive) {
        this.mNewsActive = mNewsActive;
    }

    public String getNewsAudioUrl() {
        return mNewsAudioUrl;
    }

    public void setNewsAudioUrl(String mNewsAudioUrl) {
        this.mNewsAudioUrl = mNewsAudioUrl;
    }

    public String getNewsCatId() {
        return mNewsCatId;
    }

    public String getNewsVideoEmbed() {
        return mNewsVideoEmbed;
    }


    public void setNewsVideoEmbed(String mNewsVideoEmbed) {
        this.mNewsVideoEmbed = mNewsVideoEmbed;
    }


    public void setNewsCatId(String mNewsCatId) {
        this.mNewsCatId = mNewsCatId;
    }

    public String getNewsDate() {
        return mNewsDate;
    }

    public void setNewsDate(String mNewsDate) {
        this.mNewsDate = mNewsDate;
    }

    public String getNewsDescription() {
        return mNewsDescription;
    }

    public void setNewsDescription(String mNewsDescription) {
        this.mNewsDescription = mNewsDescription;
    }

    public String getNewsId() {
        return mNewsId;
    }

    public void setNewsId(String mNewsId) {
        this.mNewsId = mNewsId;
    }

    public String getNewsImage() {
        return mNewsImage;
    }

    public void setNewsImage(String mNewsImage) {
        this.mNewsImage = mNewsImage;
    }

    public String getNewsMediaDuration() {
        return mNewsMediaDuration;
    }

    public void setNewsMediaDuration(String mNewsMediaDuration) {
        this.mNewsMediaDuration = mNewsMediaDuration;
    }

    public String getNewsShowInTop() {
        return mNewsShowInTop;
    }

    public void setNewsShowInTop(String mNewsShowInTop) {
        this.mNewsShowInTop = mNewsShowInTop;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String mNewsTitle) {
        this.mNewsTitle = mNewsTitle;
    }

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String mNewsType) {
        this.mNewsType = mNewsType;
    }

    public String getNewsVideoUrl() {
        return mNewsVideoUrl;
    }

    public void setNewsVideoUrl(String mNewsVideoUrl) {
        this.mNewsVideoUrl = mNewsVideoUrl;
    }

    public String getNewsVideoYoutube() {
        return mNewsVideoYoutube;
    }

    public void setNewsVideoYoutube(String mNewsVideoYoutube) {
        this.mNewsVideoYoutube = mNewsVideoYoutube;
    }

    public String getNewsVisited() {
        return mNewsVisited;
    }

    public void setNewsVisited(String mNewsVisited) {
        this.mNewsVisited = mNewsVisited;
    }

    public List<NewsModel> getTops() {
        return mTops;
    }

    public void setTops(List<NewsModel> mTops) {
        this.mTops = mTops;
    }

    public String getNewsCommentsCnt() {
        return mNewsCommentsCnt;
    }

    public void setNewsCatName(String mNewsCatName) {
        this.mNewsCatName = mNewsCatName;
    }

    public void setPages(Integer mPages) {
        this.mPages = mPages;
    }

    public Integer getPages() {
        return mPages;
    }

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public void setTotalRows(Integer mTotalRows) {
        this.mTotalRows = mTotalRows;
    }

    /**
     * Every call calls Log.d under the tag MYMY with the ids, type, media links, image, date,
     * visits and bookmark flag. That includes implicit calls from string concatenation or from
     * passing the item to a logger.
     */
    @Override
    public String toString() {
        Log.d("MYMY", "NEWS:" +
                "\nId: " + getId() +
                "\nnewsId: " + getNewsId() +
                "\nnewsTitle: " + getNewsTitle() +
                "\nnewsDesc: " +
                "\nnewsCatId: " + getNewsCatId() +
                "\nnewsCatName: " + getNewsCatName() +
                "\nnewsType: " + getNewsType() +
                "\nnewsVideoYoutube: " + getNewsVideoYoutube() +
                "\nnewsVideoUrl: " + getNewsVideoUrl() +
                "\nnewsAudioUrl: " + getNewsAudioUrl() +
                "\nnewsVideoEmbed: " + getNewsVideoEmbed() +
                "\nnewsImage: " + getNewsImage() +
                "\nnews_date: " + getNewsDate() +
                "\nnews_visited: " + getNewsVisited() +
                "\nnews_is_bookmark: " + getIsBookmark() +
                "\n================END NEWS");
        // Returns Object's default text, the class name and hash code, so the logged details never
        // appear in the returned string.
        return super.toString();
    }
}
