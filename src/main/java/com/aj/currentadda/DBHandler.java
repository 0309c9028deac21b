/*
 * Keeps three SQLite tables on the device: categories, subscribed categories, and news rows that
 * carry a bookmark flag. Every value is stored as TEXT. The column arrays drive table creation,
 * the model-to-ContentValues mapping and the cursor index reads, so each array's order must match
 * its values helper and its reader. Each write opens the writable database for that call, and each
 * read's cursor is closed by try-with-resources. Categories are filtered by a flag column,
 * subscriptions are unique per category id, and news rows are looked up by news id or bookmark
 * flag, newest row first.
 */
package com.aj.currentadda;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aj.currentadda.models.CategoryModel;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.models.SubscribeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's cache: categories for the tabs and the drawer, the categories the user is
 * subscribed to, and the news rows saved as bookmarks.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "currentadda.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every table, so
     * cached categories, subscriptions and bookmarks are all lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CATS = "cats";
    private static final String TABLE_SUBSCRIBES = "subscribes";
    private static final String TABLE_NEWS = "news";

    /**
     * Order is load-bearing. onCreate joins these names into the table, catValues pairs them by
     * index with the model getters, and getAllCats reads cursor columns 0 to 7 in the same order.
     */
    private static final String[] CAT_COLUMNS = {"category_id", "category_name", "category_slug",
            "category_order", "category_show_in_apptab", "category_immunity", "category_active",
            "category_image"};
    /**
     * Same index contract as CAT_COLUMNS, shared by newsValues and queryNews; isBookmark holds the
     * text "1" for a bookmark.
     */
    private static final String[] NEWS_COLUMNS = {"news_id", "news_title", "news_date", "news_type",
            "category_name", "news_image", "news_visited", "isBookmark"};

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between the names and the appended " TEXT" types the last
        // one, giving "category_id TEXT, ..., category_image TEXT". The id column is a local row
        // number, not the server's category id.
        db.execSQL("CREATE TABLE " + TABLE_CATS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", CAT_COLUMNS) + " TEXT)");
        // Only this table has a UNIQUE key, which is what lets addToSubscribes replace a row
        // instead of adding a second one for the same category.
        db.execSQL("CREATE TABLE " + TABLE_SUBSCRIBES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "category_id TEXT UNIQUE, category_name TEXT)");
        // news_id has no unique key here, so addNews must look a row up before deciding between
        // insert and update.
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", NEWS_COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIBES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        onCreate(db);
    }

    // ---- categories ----

    private ContentValues catValues(CategoryModel cat) {
        ContentValues values = new ContentValues();
        String[] fields = {cat.getCategoryId(), cat.getCategoryName(), cat.getCategorySlug(),
                cat.getCategoryOrder(), cat.getCategoryShowInApptab(), cat.getCategoryImmunity(),
                cat.getCategoryActive(), cat.getCategoryImage()};
        // Pairs the i-th getter with the i-th column; a null getter value is stored as SQL NULL.
        for (int i = 0; i < CAT_COLUMNS.length; i++) values.put(CAT_COLUMNS[i], fields[i]);
        return values;
    }

    public void addCat(CategoryModel cat) {
        // Nothing prevents a second row with the same category_id; existCat and updateCat let a
        // caller update an existing row instead.
        getWritableDatabase().insert(TABLE_CATS, null, catValues(cat));
    }

    public void updateCat(CategoryModel cat) {
        // Rewrites every column of each row with this category_id; when none matches, nothing
        // changes and nothing is inserted.
        getWritableDatabase().update(TABLE_CATS, catValues(cat), "category_id = ?",
                new String[]{cat.getCategoryId()});
    }

    public boolean existCat(String catId) {
        return count(TABLE_CATS, "category_id = ?", catId) > 0;
    }

    /**
     * tabs true gives the categories shown as tabs (show-in-apptab "1"), false the drawer's
     * subcategories (immunity "0"); both ordered by category_order read as a number.
     */
    public List<CategoryModel> getAllCats(boolean tabs) {
        List<CategoryModel> list = new ArrayList<>();
        // The flag is compared as text, so only a stored "1" or "0" matches; a null flag selects
        // the row in neither mode.
        String where = tabs ? "category_show_in_apptab = ?" : "category_immunity = ?";
        try (Cursor c = getReadableDatabase().query(TABLE_CATS, CAT_COLUMNS, where,
                new String[]{tabs ? "1" : "0"}, null, null, "CAST(category_order AS INTEGER)")) {
            while (c.moveToNext()) {
                CategoryModel cat = new CategoryModel();
                cat.setCategoryId(c.getString(0));
                cat.setCategoryName(c.getString(1));
                cat.setCategorySlug(c.getString(2));
                cat.setCategoryOrder(c.getString(3));
                cat.setCategoryShowInApptab(c.getString(4));
                cat.setCategoryImmunity(c.getString(5));
                cat.setCategoryActive(c.getString(6));
                cat.setCategoryImage(c.getString(7));
                list.add(cat);
            }
        }
        return list;
    }

    public void truncateTableCats() {
        // Deletes every row; the AUTOINCREMENT counter is not reset, so new rows keep getting
        // higher ids.
        getWritableDatabase().delete(TABLE_CATS, null, null);
    }

    // ---- subscriptions ----

    public void addToSubscribes(SubscribeModel subscribe) {
        ContentValues values = new ContentValues();
        values.put("category_id", subscribe.getCategoryId());
        values.put("category_name", subscribe.getCategoryName());
        // On a repeated category_id, REPLACE deletes the old row and inserts this one, so the
        // latest name wins and the row gets a new id.
        getWritableDatabase().insertWithOnConflict(TABLE_SUBSCRIBES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFromSubscribes(String catId) {
        getWritableDatabase().delete(TABLE_SUBSCRIBES, "category_id = ?", new String[]{catId});
    }

    public boolean isSubscribed(String catId) {
        return count(TABLE_SUBSCRIBES, "category_id = ?", catId) > 0;
    }

    public void truncateTableSubscribes() {
        getWritableDatabase().delete(TABLE_SUBSCRIBES, null, null);
    }

    // ---- news (bookmarks) ----

    private ContentValues newsValues(NewsModel news) {
        ContentValues values = new ContentValues();
        String[] fields = {news.getNewsId(), news.getNewsTitle(), news.getNewsDate(),
                news.getNewsType(), news.getNewsCatName(), news.getNewsImage(),
                news.getNewsVisited(), news.getIsBookmark()};
        // Index pairing with NEWS_COLUMNS, as in catValues; null fields overwrite stored values as
        // NULL.
        for (int i = 0; i < NEWS_COLUMNS.length; i++) values.put(NEWS_COLUMNS[i], fields[i]);
        return values;
    }

    /**
     * Stores a news row, or replaces the stored row of the same news id.
     */
    public void addNews(NewsModel news) {
        // Updating in place keeps the row's id, so a news item that is bookmarked again keeps its
        // old position in getBookmarks' id DESC order.
        if (getSingleNews(news.getNewsId()) != null) {
            updateNewsSingle(news);
        } else {
            getWritableDatabase().insert(TABLE_NEWS, null, newsValues(news));
        }
    }

    public void updateNewsSingle(NewsModel news) {
        // Writes all eight columns, isBookmark included, over every row with this news id.
        getWritableDatabase().update(TABLE_NEWS, newsValues(news), "news_id = ?",
                new String[]{news.getNewsId()});
    }

    /**
     * The stored row of a news id, or null when it was never stored.
     */
    public NewsModel getSingleNews(String newsId) {
        List<NewsModel> list = queryNews("news_id = ?", newsId);
        // If duplicate rows exist, the one with the highest id is returned, because queryNews
        // orders by id DESC.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The bookmarked news, the most recently stored row first.
     */
    public List<NewsModel> getBookmarks() {
        // Rows whose flag was set back to "0" stay in the table but drop out of this list.
        return queryNews("isBookmark = ?", "1");
    }

    private List<NewsModel> queryNews(String where, String arg) {
        List<NewsModel> list = new ArrayList<>();
        // Takes exactly one where argument; the id DESC order puts the last inserted row first.
        try (Cursor c = getReadableDatabase().query(TABLE_NEWS, NEWS_COLUMNS, where,
                new String[]{arg}, null, null, "id DESC")) {
            while (c.moveToNext()) {
                NewsModel news = new NewsModel();
                news.setNewsId(c.getString(0));
                news.setNewsTitle(c.getString(1));
                news.setNewsDate(c.getString(2));
                news.setNewsType(c.getString(3));
                news.setNewsCatName(c.getString(4));
                news.setNewsImage(c.getString(5));
                news.setNewsVisited(c.getString(6));
                news.setIsBookmark(c.getString(7));
                list.add(news);
            }
        }
        return list;
    }

    private long count(String table, String where, String arg) {
        try (Cursor c = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, where,
                new String[]{arg}, null, null, null)) {
            // COUNT(*) always yields one row; the false branch returns 0 only as a guard.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }
}
