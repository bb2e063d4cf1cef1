/*
 * Stand-in for the device's media store on the host (Robolectric), where its own fake provider
 * refuses the _data column the app asks for. A ContentProvider for authority "media" over an
 * in-memory SQLite table of images (_id, _data, datetaken): index() adds the files it is given,
 * and query() answers with the caller's projection, selection, arguments and sort order.
 * Register it with Robolectric.setupContentProvider(MediaStoreStub.class, "media").
 */
package com.norbenex.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreStub extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
        return true;
    }

    /**
     * Adds a file, or every file below a folder, dated by its last change.
     */
    public void index(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                index(child);
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("datetaken", file.lastModified());
        db.insert("images", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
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
