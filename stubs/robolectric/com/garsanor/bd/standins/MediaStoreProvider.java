// Stand-in for the device's media store (the MediaStore provider, authority "media"), which
// Robolectric does not have. StandInApplication registers it for every Robolectric run. It serves
// the one collection the app uses, audio (content://media/<volume>/audio/media).
//
// insert(DISPLAY_NAME, RELATIVE_PATH) creates the file <shared storage>/<RELATIVE_PATH>/<DISPLAY_NAME>
// (with its folders) and returns the item's uri, which openFileDescriptor/openOutputStream open; the
// MIME_TYPE given is not kept, as nothing reads it back. query answers from the audio files that
// really exist in shared storage, as the device indexes them (not the apps' private Android/data and
// Android/obb), so files put there otherwise are found too, with the columns the app reads: _ID,
// DISPLAY_NAME, BUCKET_DISPLAY_NAME (null for a file at the top of shared storage, as on the device).
// Under Robolectric on Java 17, closing the stream of an opened item needs the JVM option
// --add-opens java.base/java.io=ALL-UNNAMED (Robolectric's ParcelFileDescriptor reaches into
// java.io.FileDescriptor).
package com.garsanor.bd.standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "audio";

    // Item ids stay the same for a file while the provider lives, whether it came from insert or
    // was found in storage.
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<Long, File> files = new HashMap<>();
    // Inserted items belong to the audio collection whatever their name.
    private final Set<File> inserted = new HashSet<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        checkAudio(uri);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File dir = new File(sharedRoot(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        // Like the device, a name already taken in the folder becomes "name (1).ext", "name (2).ext"...
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, base + " (" + n + ")" + extension);
        }
        try {
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        inserted.add(file);
        return ContentUris.withAppendedId(uri, idOf(file));
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        checkAudio(uri);
        File file = uri.getPathSegments().size() == 4 ? files.get(ContentUris.parseId(uri)) : null;
        if (file == null) {
            throw new FileNotFoundException("No item for " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Lists the audio files as rows of a table and runs the projection, selection with its ?
     * arguments and sort order on it as SQL, as the device's store does. Closing the cursor closes
     * the table.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // The volume segment is never checked, so every volume name, internal or external, serves
        // the same shared storage, unlike the device, which keeps its volumes apart.
        checkAudio(uri);
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        // Only these three columns exist, so a projection, selection or sort order naming any
        // other column fails in SQLite, where the device's store would answer it.
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT)");
        List<File> found = new ArrayList<>();
        walk(sharedRoot(), found);
        for (File file : found) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (inserted.contains(file) || (mimeType != null && mimeType.startsWith("audio/"))) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns._ID, idOf(file));
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().equals(sharedRoot()) ? null : file.getParentFile().getName());
                db.insert(TABLE, null, row);
            }
        }
        return new CursorWrapper(db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    // The app neither asks for types nor updates media store items.
    @Override
    public String getType(Uri uri) {
        // The device's media store answers with the item's MIME type; here every call throws.
        throw new UnsupportedOperationException("The media store stand-in gives no types: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, where the device's store changes the matched rows.
        throw new UnsupportedOperationException("The media store stand-in does not update items: " + uri);
    }

    /** Deletes an item's file, as the app does with an item whose copy failed. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        checkAudio(uri);
        // Only an item uri deletes, and the selection and its arguments are ignored: a collection
        // uri gives 0 here, where the device deletes the rows the selection matches.
        File file = uri.getPathSegments().size() == 4 ? files.get(ContentUris.parseId(uri)) : null;
        return file != null && file.delete() ? 1 : 0;
    }

    /** The shared storage folder that holds Music, Download, Pictures... */
    private static File sharedRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
    }

    /** Every file under dir, skipping the apps' private folders that the device does not index. */
    private static void walk(File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (!child.isDirectory()) {
                found.add(child);
            } else if (!child.equals(new File(sharedRoot(), "Android/data")) && !child.equals(new File(sharedRoot(), "Android/obb"))) {
                walk(child, found);
            }
        }
    }

    private long idOf(File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
            files.put(id, file);
        }
        return id;
    }

    /** Only the audio collection, content://media/<volume>/audio/media, maybe with an item id. */
    private static void checkAudio(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !segments.get(1).equals("audio") || !segments.get(2).equals("media")) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }
}
