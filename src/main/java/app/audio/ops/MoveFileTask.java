/*
 * Copies one file into the shared Music/<audioBooksDirName> folder off the UI thread. Every screen
 * update is posted back through the activity. It first posts ShowMovingStatusTask to mark the row
 * as moving. On Android 10 and later it creates a MediaStore audio entry and streams the bytes
 * into it; on failure the entry is removed. On older versions it writes to a plain file path,
 * which is deleted if the copy does not finish. A finished copy posts ScopedMoveReporter or
 * LegacyMoveReporter, depending on the branch taken.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.TextView;

import app.util.TextBuilderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MoveFileTask implements Runnable {
    public final FileActionDialog owner;
    public final FileActionsController controller;
    public final Activity activity;
    public final TextView label;
    public final String displayName;
    public final String mimeType;
    public final File sourceFile;
    public final String destination;

        public MoveFileTask(FileActionDialog owner, FileActionsController controller, Activity activity, TextView label, String displayName, String mimeType, File sourceFile, String destination) {
        this.owner = owner;
        this.controller = controller;
        this.activity = activity;
        this.label = label;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.sourceFile = sourceFile;
        this.destination = destination;
    }

        @Override
        public final void run() {
            // The "moving" mark is queued before any I/O, so it is posted ahead of the success
            // report from the same thread.
            activity.runOnUiThread(new ShowMovingStatusTask(owner, label));
            // Set once the whole file is copied; a failed copy is neither kept nor reported.
            boolean copied = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = owner.context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // RELATIVE_PATH places the new entry under Music/<audioBooksDirName>/. The
                // trailing slash marks it as a folder path.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/" + controller.mainActivity.audioBooksDirName + "/");
                // The entry is inserted before any bytes are written; the output stream is then
                // opened on the URI it returns.
                Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                InputStream input = null;
                OutputStream output = null;
                try {
                    input = new FileInputStream(sourceFile);
                    output = resolver.openOutputStream(uri, "rw");
                    // Data moves in 1 KB blocks; only the byte count returned by each read is
                    // written, so the last, shorter block is copied exactly.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (IOException e) {
                    Log.e("### Error ###", " On fileOperations -> moveFile: " + e.toString());
                } finally {
                    // Streams are closed here, and the success report is posted only when the
                    // whole file was copied.
                    if (input != null && output != null) {
                        try {
                            input.close();
                            output.flush();
                            output.close();
                            if (copied) {
                                activity.runOnUiThread(new ScopedMoveReporter(owner, controller, sourceFile, destination, label, displayName));
                            }
                        } catch (Exception e) {
                            TextBuilderUtil.logError(e, TextBuilderUtil.startBuilder(" On fileOperations -> moveFile -> finally block: "), "### Error ###");
                        }
                    } else if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            Log.e("### Error ###", " On fileOperations -> moveFile -> finally block: " + e.toString());
                        }
                    }
                    if (!copied) {
                        // A copy that fails partway would otherwise leave an empty or truncated
                        // audio entry, so the inserted row is deleted.
                        resolver.delete(uri, null, null);
                    }
                }
                // The scoped-storage path ends here, so the legacy code below runs only before
                // Android 10.
                return;
            }
            // Builds <external storage>/Music/<audioBooksDirName>/<displayName> with the platform
            // separator.
            File destinationFile = new File(Environment.getExternalStorageDirectory(),
                    TextBuilderUtil.buildPath(
                            new StringBuilder().append(Environment.DIRECTORY_MUSIC).append(File.separator),
                            controller.mainActivity.audioBooksDirName,
                            File.separator, displayName));
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                input = new FileInputStream(sourceFile);
                output = new FileOutputStream(destinationFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                copied = true;
            } catch (IOException e) {
                Log.e("### Error ###", " On fileOperations -> fileMove: " + e.toString());
            } finally {
                // Streams are closed here, and the success report is posted only when the whole
                // file was copied.
                if (input != null && output != null) {
                    try {
                        input.close();
                        output.flush();
                        output.close();
                        if (copied) {
                            activity.runOnUiThread(new LegacyMoveReporter(owner, controller, sourceFile, destination, label, displayName));
                        }
                    } catch (Exception e) {
                        TextBuilderUtil.logError(e, TextBuilderUtil.startBuilder(" On fileOperations -> fileMove - finally: "), "### Error ###");
                    }
                } else if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.e("### Error ###", " On fileOperations -> fileMove - finally: " + e.toString());
                    }
                }
                // The partial file is removed only if its output stream was opened, since that is
                // the only case where this task created the destination file.
                if (!copied && output != null) {
                    destinationFile.delete();
                }
            }
        }
}
