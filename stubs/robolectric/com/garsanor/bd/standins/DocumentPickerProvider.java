// Stand-in for the device's document picker (the system's documents provider), which Robolectric
// does not have: it serves any file of this machine as the picker hands a chosen document to the
// app, content://com.garsanor.bd.standins.documents/document/<path>, with its DISPLAY_NAME,
// MIME_TYPE (from the name) and contents. StandInApplication registers it for every run; the
// launcher's pick step and the tests answer the app's picker with uriFor(file).
package com.garsanor.bd.standins;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class DocumentPickerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.garsanor.bd.standins.documents";

    public static Uri uriFor(File file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath("document").appendPath(file.getAbsolutePath()).build();
    }

    private static File fileOf(Uri uri) {
        return new File(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = fileOf(uri);
        // Every query gets one row of these three columns whatever it asks for; the system's
        // providers honour the projection.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), getType(uri), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = URLConnection.guessContentTypeFromName(fileOf(uri).getName());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, where the system's providers
        // honour writable modes.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The picker only hands documents out");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException("The picker only hands documents out");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("The picker only hands documents out");
    }
}
