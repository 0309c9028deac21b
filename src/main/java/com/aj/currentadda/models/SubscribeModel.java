/*
 * Gson-mapped category subscription entry that can also act as a wrapper through its subscribes
 * list. Gson uses the no-arg constructor to build instances. The two-argument constructor builds
 * an entry locally from a category id and name, leaving mSubscribed at 0 and the list null.
 */
package com.aj.currentadda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeModel {
    public SubscribeModel() {
    }

    public SubscribeModel(String categoryId, String categoryName) {
        mCategoryId = categoryId;
        mCategoryName = categoryName;
    }

    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_name")
    private String mCategoryName;

    /**
     * Plain int, so a missing subscribed key reads as 0.
     */
    @SerializedName("subscribed")
    private int mSubscribed;

    @SerializedName("subscribes")
    private List<SubscribeModel> mSubscribes;

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    public int getSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(int mSubscribed) {
        this.mSubscribed = mSubscribed;
    }

    public List<SubscribeModel> getSubscribes() {
        return mSubscribes;
    }

    public void setSubscribes(List<SubscribeModel> mSubscribes) {
        this.mSubscribes = mSubscribes;
    }
}
