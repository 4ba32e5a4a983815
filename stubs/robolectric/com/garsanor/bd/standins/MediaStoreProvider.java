// Stand-in for the device's media store (the MediaStore provider, authority "media"), which
// Robolectric does not have. StandInApplication registers it for every Robolectric run.
//
// insert(collection, DISPLAY_NAME, MIME_TYPE, RELATIVE_PATH) creates the file
// Environment.getExternalStoragePublicDirectory(<first folder of RELATIVE_PATH>)/<rest>/<DISPLAY_NAME>
// (with its folders) and returns the item's uri, which openFileDescriptor/openOutputStream open.
// query answers from the files that really exist in shared storage, as the device indexes them
// (not the apps' private Android/data and Android/obb), so files put there otherwise are found too.
// Under Robolectric on Java 17, closing the stream of an opened item needs the JVM option
// --add-opens java.base/java.io=ALL-UNNAMED (Robolectric's ParcelFileDescriptor reaches into
// java.io.FileDescriptor).
package com.garsanor.bd.standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";

    // Item ids stay the same for a file while the provider lives, whether it came from insert or
    // was found in storage.
    private final Map<String, Long> ids = new HashMap<>();
    private final Map<Long, File> files = new HashMap<>();
    // MIME_TYPE and time given at insert; other files get theirs from the name and the file.
    private final Map<String, String> mimeTypes = new HashMap<>();
    private final Map<String, Long> datesAdded = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String collection = collection(uri);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = defaultFolder(collection);
        }
        List<String> folders = new ArrayList<>();
        for (String folder : relativePath.split("/")) {
            if (!folder.isEmpty()) {
                folders.add(folder);
            }
        }
        if (folders.isEmpty()) {
            folders.add(defaultFolder(collection));
        }
        File dir = Environment.getExternalStoragePublicDirectory(folders.get(0));
        for (String folder : folders.subList(1, folders.size())) {
            dir = new File(dir, folder);
        }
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
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (mimeType != null) {
            mimeTypes.put(file.getAbsolutePath(), mimeType);
        }
        datesAdded.put(file.getAbsolutePath(), System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(collectionUri(uri), idOf(file));
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        collection(uri);
        File file = isItem(uri) ? files.get(ContentUris.parseId(uri)) : null;
        if (file == null) {
            throw new FileNotFoundException("No item for " + uri);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Lists the collection's files (or the one item) as rows of a table and runs the projection,
     * selection with its ? arguments and sort order on it as SQL, as the device's store does.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String collection = collection(uri);
        File root = sharedRoot();
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY, "
                    + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, " + MediaStore.MediaColumns.TITLE + " TEXT, "
                    + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                    + MediaStore.MediaColumns.BUCKET_ID + " INTEGER, " + MediaStore.MediaColumns.DATA + " TEXT, "
                    + MediaStore.MediaColumns.MIME_TYPE + " TEXT, " + MediaStore.MediaColumns.SIZE + " INTEGER, "
                    + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, " + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER, "
                    + MediaStore.MediaColumns.VOLUME_NAME + " TEXT, " + MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER)");
            Long item = isItem(uri) ? ContentUris.parseId(uri) : null;
            List<File> found = new ArrayList<>();
            walk(root, root, found);
            for (File file : found) {
                ContentValues row = row(root, file);
                if (inCollection(collection, row) && (item == null || item.equals(row.getAsLong(MediaStore.MediaColumns._ID)))) {
                    db.insert(TABLE, null, row);
                }
            }
            Cursor rows = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            try {
                MatrixCursor cursor = new MatrixCursor(rows.getColumnNames(), rows.getCount());
                while (rows.moveToNext()) {
                    Object[] values = new Object[rows.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (rows.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                values[i] = rows.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values[i] = rows.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                values[i] = rows.getBlob(i);
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                values[i] = rows.getString(i);
                                break;
                            default:
                                values[i] = null;
                                break;
                        }
                    }
                    cursor.addRow(values);
                }
                return cursor;
            } finally {
                rows.close();
            }
        } finally {
            db.close();
        }
    }

    @Override
    public synchronized String getType(Uri uri) {
        String collection = collection(uri);
        if (!isItem(uri)) {
            return "vnd.android.cursor.dir/" + collection;
        }
        File file = files.get(ContentUris.parseId(uri));
        return file == null ? null : mimeTypeOf(file);
    }

    // The app neither updates nor deletes media store items.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in does not update items: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in does not delete items: " + uri);
    }

    /** The shared storage folder that holds Music, Download, Pictures... */
    private static File sharedRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile();
    }

    /** Every file under dir, skipping the apps' private folders that the device does not index. */
    private static void walk(File root, File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                String relative = root.toURI().relativize(child.toURI()).getPath();
                if (!relative.equals("Android/data/") && !relative.equals("Android/obb/")) {
                    walk(root, child, found);
                }
            } else {
                found.add(child);
            }
        }
    }

    private ContentValues row(File root, File file) {
        File parent = file.getParentFile();
        String relativePath = root.toURI().relativize(parent.toURI()).getPath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mimeType = mimeTypeOf(file);
        Long added = datesAdded.get(file.getAbsolutePath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, idOf(file));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath.isEmpty() ? "/" : relativePath);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        row.put(MediaStore.MediaColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_ADDED, added != null ? added : file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.VOLUME_NAME, MediaStore.VOLUME_EXTERNAL_PRIMARY);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(mimeType));
        return row;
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

    private String mimeTypeOf(File file) {
        String mimeType = mimeTypes.get(file.getAbsolutePath());
        if (mimeType != null) {
            return mimeType;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "wav":
                return "audio/x-wav";
            case "mp3":
                return "audio/mpeg";
            case "ogg":
            case "oga":
                return "audio/ogg";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/aac";
            case "flac":
                return "audio/flac";
            case "txt":
                return "text/plain";
            case "pdf":
                return "application/pdf";
            default:
                String guessed = URLConnection.guessContentTypeFromName(name);
                return guessed != null ? guessed : "application/octet-stream";
        }
    }

    private static int mediaType(String mimeType) {
        if (mimeType.startsWith("audio/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        } else if (mimeType.startsWith("image/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private static boolean inCollection(String collection, ContentValues row) {
        String mimeType = row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        switch (collection) {
            case "audio":
                return mimeType.startsWith("audio/");
            case "images":
                return mimeType.startsWith("image/");
            case "video":
                return mimeType.startsWith("video/");
            case "downloads":
                return row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith(Environment.DIRECTORY_DOWNLOADS + "/");
            default:
                return true;
        }
    }

    private static String defaultFolder(String collection) {
        switch (collection) {
            case "audio":
                return Environment.DIRECTORY_MUSIC;
            case "images":
                return Environment.DIRECTORY_PICTURES;
            case "video":
                return Environment.DIRECTORY_MOVIES;
            default:
                return Environment.DIRECTORY_DOWNLOADS;
        }
    }

    /**
     * The collection a uri names: content://media/<volume>/audio/media, images/media, video/media,
     * downloads or file, each maybe followed by an item id.
     */
    private static String collection(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() >= 3 && segments.get(2).equals("media")
                && Arrays.asList("audio", "images", "video").contains(segments.get(1))) {
            return segments.get(1);
        }
        if (segments.size() >= 2 && Arrays.asList("downloads", "file").contains(segments.get(1))) {
            return segments.get(1);
        }
        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    /** How many path segments name the collection: volume, audio, media or volume, file. */
    private static int collectionLength(Uri uri) {
        String collection = collection(uri);
        return collection.equals("downloads") || collection.equals("file") ? 2 : 3;
    }

    private static boolean isItem(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int length = collectionLength(uri);
        return segments.size() == length + 1 && segments.get(length).matches("[0-9]+");
    }

    private static Uri collectionUri(Uri uri) {
        Uri.Builder builder = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority());
        for (String segment : uri.getPathSegments().subList(0, collectionLength(uri))) {
            builder.appendPath(segment);
        }
        return builder.build();
    }
}
