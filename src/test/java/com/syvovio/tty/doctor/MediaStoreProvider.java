/*
 * Stands in for the device's media store, so the app's picture picking and camera flows can run
 * without a device. Tests set the static picked value before the app queries it, and read scanned
 * after the app has asked for a file to be scanned. Every query returns that one value, and every
 * call returns the same content uri. The insert, update, delete and type methods do nothing.
 */
package com.syvovio.tty.doctor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The device's media store, as far as the app reaches it: the picked picture's row gives its
 * file, and the file handed to the camera is scanned into a content uri, which the camera writes.
 */
public final class MediaStoreProvider extends ContentProvider {
    /**
     * The value of the single row that every query returns, whatever uri or selection is asked
     * for.
     */
    public static String picked;
    /**
     * The file named by the last call's argument; it stays null until a call arrives.
     */
    public static File scanned;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The row holds one value, so the projection must name exactly one column; MatrixCursor
        // rejects a row whose length differs from its column count.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(new Object[] {picked});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Records the argument for any method name; a null argument would make new File throw.
        scanned = new File(arg);
        Bundle out = new Bundle();
        // The same uri is returned on every call, under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
        return out;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
