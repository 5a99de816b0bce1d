// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: the content provider
// that keeps the application context for the SDK once the app starts (declared in the manifest).
package com.cardinalcommerce.shared.cs.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CCInitProvider extends ContentProvider {
    /** The application context, set when the provider is created. */
    public static Context L0;

    @Override
    public boolean onCreate() {
        L0 = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
