/*
 * Stand-in for the phone's media provider (authority "media", behind android.provider.MediaStore),
 * which Robolectric lacks. It keeps the pictures put into it by path and hands them out by
 * content Uri, as the camera app and the gallery reach them: "scan_file" (MediaStore.scanFile, which
 * Intent calls to hand a file:// capture target to the camera app) adds a file, query answers its
 * DATA path.
 * Install in a test: MediaProvider.install().
 */
package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    public static MediaProvider install() {
        return Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
    }

    /** Puts a picture file into the media store, as the camera app saves one; returns its Uri. */
    public synchronized Uri add(File file) {
        paths.add(file.getAbsolutePath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    /** The file of a picture's Uri, where the camera app writes it. */
    public synchronized File file(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > paths.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return new File(paths.get((int) id - 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        try {
            cursor.addRow(new Object[]{file(uri).getPath()});
        } catch (FileNotFoundException e) {
            // an unknown picture has no row
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
