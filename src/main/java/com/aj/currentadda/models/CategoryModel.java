/*
 * Gson-mapped category record that also wraps a category list response through its categories key.
 * Each JSON field maps by SerializedName into a String, including the order, active and
 * show-in-tab values. Ordering or flag checks on these values therefore need parsing or string
 * comparison. The getters and setters are plain field access with no validation.
 */
package com.aj.currentadda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {
    /**
     * Has no SerializedName, so Gson fills it only from a JSON key literally named id. Otherwise
     * it stays 0 until setId is called.
     */
    private int id;
    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("category_active")
    private String mCategoryActive;
    @SerializedName("category_immunity")
    private String mCategoryImmunity;
    @SerializedName("category_image")
    private String mCategoryImage;
    @SerializedName("category_name")
    private String mCategoryName;
    @SerializedName("category_order")
    private String mCategoryOrder;
    @SerializedName("category_show_in_apptab")
    private String mCategoryShowInApptab;
    @SerializedName("category_slug")
    private String mCategorySlug;
    @SerializedName("cats_last_update")
    private String mCatsLastUpdate;

    @SerializedName("categories")
    private List<CategoryModel> mCategories;

    /**
     * Null when the response lacks the categories key; each entry is a CategoryModel of the same
     * shape.
     */
    public List<CategoryModel> getCategories() {
        return mCategories;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCategories(List<CategoryModel> mCategories) {
        this.mCategories = mCategories;
    }

    public String getCategoryActive() {
        return mCategoryActive;
    }

    public void setCategoryActive(String mCategoryActive) {
        this.mCategoryActive = mCategoryActive;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getCategoryImage() {
        return mCategoryImage;
    }

    public void setCategoryImage(String mCategoryImage) {
        this.mCategoryImage = mCategoryImage;
    }

    public String getCategoryImmunity() {
        return mCategoryImmunity;
    }

    public void setCategoryImmunity(String mCategoryImmunity) {
        this.mCategoryImmunity = mCategoryImmunity;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    /**
     * The order is text, so sorting it as a string puts "10" before "9". Parse it first to get
     * numeric order.
     */
    public String getCategoryOrder() {
        return mCategoryOrder;
    }

    public void setCategoryOrder(String mCategoryOrder) {
        this.mCategoryOrder = mCategoryOrder;
    }

    public String getCategoryShowInApptab() {
        return mCategoryShowInApptab;
    }

    public void setCategoryShowInApptab(String mCategoryShowInApptab) {
        this.mCategoryShowInApptab = mCategoryShowInApptab;
    }

    public String getCategorySlug() {
        return mCategorySlug;
    }

    public void setCategorySlug(String mCategorySlug) {
        this.mCategorySlug = mCategorySlug;
    }

    /**
     * There is no setter, so this value comes only from the cats_last_update key.
     */
    public String getCatsLastUpdate() {
        return mCatsLastUpdate;
    }


}
