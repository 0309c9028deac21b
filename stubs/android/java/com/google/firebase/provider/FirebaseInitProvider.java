// Stand-in for Firebase's FirebaseInitProvider: a ContentProvider that serves no data. Declared in
// the manifest, it is created at app start and keeps the application Context, which the
// FirebaseAuth stand-in needs for its SharedPreferences (FirebaseAuth.getInstance() takes none).
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {

    private static volatile Context appContext;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        return true;
    }

    /**
     * The application Context captured at app start. Where no provider was started (Robolectric
     * starts manifest providers only when asked to), the process's current Application instead.
     */
    public static Context appContext() {
        Context context = appContext;
        if (context == null) {
            context = currentApplication();
        }
        if (context == null) {
            throw new IllegalStateException("No application Context: declare "
                    + FirebaseInitProvider.class.getName() + " as a provider in the manifest");
        }
        return context;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
