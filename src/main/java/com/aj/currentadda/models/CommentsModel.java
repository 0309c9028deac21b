/*
 * Gson-mapped comment record that also serves as a paged comment list response. A single comment
 * carries its text, date, author and the news item it belongs to. The comments key holds the
 * nested list, and total_rows and pages give the paging totals. Field declarations are mixed in
 * among the accessors, but Gson maps them the same way.
 */
package com.aj.currentadda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsModel {
    @SerializedName("comment_id")
    private String mCommentId;
    @SerializedName("comment_date")
    private String mCommentDate;
    @SerializedName("comment_news_id")
    private String mCommentNewsId;
    @SerializedName("comment_text")
    private String mCommentText;
    @SerializedName("comment_user_id")
    private String mCommentUserId;
    @SerializedName("user_fullname")
    private String mFullname;
    @SerializedName("user_photo_url")
    private String mUserPhotoUrl;

    public String getUserPhotoUrl() {
        return mUserPhotoUrl;
    }

    @SerializedName("news_title")
    private String mNewsTitle;

    @SerializedName("news_type")
    private String mNewsType;

    public String getNewsType() {
        return mNewsType;
    }

    public void setNewsType(String mNewsType) {
        this.mNewsType = mNewsType;
    }

    /**
     * Boxed Integer rather than int, so these stay null when the key is missing instead of
     * defaulting to 0. Unboxing a null one throws NullPointerException.
     */
    @SerializedName("total_rows")
    private Integer mTotalRows;
    @SerializedName("pages")
    private Integer mPages;

    @SerializedName("comments")
    private List<CommentsModel> mComments;

    public Integer getTotalRows() {
        return mTotalRows;
    }

    public Integer getPages() {
        return mPages;
    }

    public String getCommentDate() {
        return mCommentDate;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getCommentNewsId() {
        return mCommentNewsId;
    }

    public String getCommentText() {
        return mCommentText;
    }

    public String getCommentUserId() {
        return mCommentUserId;
    }

    /**
     * Null when the response has no comments key.
     */
    public List<CommentsModel> getComments() {
        return mComments;
    }

    public void setComments(List<CommentsModel> mComments) {
        this.mComments = mComments;
    }

    public String getFullname() {
        return mFullname;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String mNewsTitle) {
        this.mNewsTitle = mNewsTitle;
    }
}
