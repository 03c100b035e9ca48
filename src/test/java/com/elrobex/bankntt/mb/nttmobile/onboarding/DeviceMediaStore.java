/*
 * Stands in for the media store content provider in tests. Inserting image metadata creates an
 * empty file under the public external storage directory and returns the given URI with a numeric
 * id appended; opening that URI gives a descriptor on the same file. Ids index the map of files
 * this provider keeps, so an insert must come before any open of its URI. Queries return no
 * cursor, and delete and update change nothing.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media store (authority "media"), which Robolectric lacks: an inserted image is a file
 * at RELATIVE_PATH/DISPLAY_NAME in the public external storage directory, where a phone puts it.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Ids start at 1 and grow by one per insert; entries are never removed.
     */
    final Map<Long, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // RELATIVE_PATH must contain a slash: for "Pictures/Sub" the file goes into the public
        // Pictures directory, in the subfolder Sub.
        int slash = relative.indexOf('/');
        File dir = new File(Environment.getExternalStoragePublicDirectory(relative.substring(0, slash)), relative.substring(slash + 1));
        dir.mkdirs();
        long id = files.size() + 1;
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            // A file of the same name that already exists is kept as is and gets a new id.
            file.createNewFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return ParcelFileDescriptor.open(files.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        } catch (java.io.FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
