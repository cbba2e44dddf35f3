/*
 * A fake media store for Robolectric tests. add registers this provider under the media store's
 * authority, keeps the file in a static list and returns an images content URI whose id is the
 * file's position plus one. query and openFile both turn that id back into the file through
 * file(uri): query answers with the file's path in the DATA column, and openFile answers with a
 * read-only descriptor. The list is static, so it is shared by every instance and lasts as long as
 * the class stays loaded. insert, delete and update always throw.
 */
package com.zalviren.familytree;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's gallery (its media store): the pictures in it, with their files. */
public class Gallery extends ContentProvider {
    /**
     * Shared by every instance; the picture with id n is entry n - 1.
     */
    private static final List<File> pictures = new ArrayList<>();

    public static Uri add(File picture) {
        // Sets up this class as the provider for the media store's authority, so content resolver
        // calls to media store URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        pictures.add(picture);
        // The first picture added gets id 1 (list size 1), so its URI is the external images URI
        // followed by /1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
    }

    private static File file(Uri uri) {
        // Reverses the numbering in add: id 1 maps to index 0. An id that add never handed out
        // throws IndexOutOfBoundsException.
        return pictures.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // A single row with the single DATA column, whatever projection, selection or order the
        // caller asks for.
        c.addRow(new Object[]{file(uri).getPath()});
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Reports every URI as a JPEG, whatever the stored file holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
