/*
 * Copies each file of the list into a per-list folder under the shared music directory, on a
 * background thread. It first posts MoveStartUi. On API 29 and up it inserts a MediaStore audio
 * row with a relative path and streams the bytes into it; below that it creates the folder and
 * streams into a plain File. After each whole copy it increments the owner's shared counter and
 * posts a done runnable, which shows the final status once the counter reaches the list size.
 * Source files are not removed here, and a copy that does not finish has its target row or file
 * removed.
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

import app.util.TextBuilderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Copies the given files into Music/&lt;folder&gt;/&lt;subPath&gt;/: through MediaStore
 * on API 29 and up, with plain file streams below.
 */
public final class MoveFilesWorker implements Runnable {
    public final MoveFilesTask task;
    public final Activity activity;
    public final ArrayList files;
    public final String mimeType;
    /**
     * Sub-folder name placed after the music folder and the owner's folder name.
     */
    public final String subPath;
    /**
     * Passed to the done runnables, whose status line starts with its name.
     */
    public final File target;
    public final String name;

    public MoveFilesWorker(MoveFilesTask task, Activity activity, ArrayList files, String mimeType, String subPath, File target, String name) {
        this.task = task;
        this.activity = activity;
        this.files = files;
        this.mimeType = mimeType;
        this.subPath = subPath;
        this.target = target;
        this.name = name;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        ArrayList files = this.files;
        String mimeType = this.mimeType;
        String subPath = this.subPath;
        File target = this.target;
        String name = this.name;

        // Posted before any copy so the summary shows the moving state. runOnUiThread may run it
        // after the copies have already started.
        activity.runOnUiThread(new MoveStartUi(task));

        StringBuilder moveDirectoryLog;
        File dir;
        for (File file : (ArrayList<File>) files) {
            int apiLevel = Build.VERSION.SDK_INT;
            FileInputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            // Set once the whole file is copied; a failed copy is neither kept nor counted.
            boolean copied = false;

            if (apiLevel >= Build.VERSION_CODES.Q) { // Android 10+ handling via MediaStore
                ContentResolver resolver = task.context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // For example, this gives Music/<audioBooksDirName>/<subPath>/. MediaStore creates
                // any missing folders for this relative path.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, new StringBuilder()
                        .append(Environment.DIRECTORY_MUSIC)
                        .append("/")
                        .append(task.owner.mainActivity.audioBooksDirName)
                        .append("/")
                        .append(subPath)
                        .append("/")
                        .toString());
                // insert returns the new row's content URI, which the copy then writes into.
                Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                OutputStream outWriter = null;

                try {
                    inputStream = new FileInputStream(file);
                    // Mode "rw" opens the new MediaStore item for writing.
                    outWriter = resolver.openOutputStream(uri, "rw");
                    // Uses a 1 KB buffer. read returns -1 at end of stream, and only the bytes
                    // actually read are written, so a 2500-byte file goes out as 1024, 1024 and
                    // 452 bytes.
                    final byte[] buffer = new byte[1024];

                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outWriter.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (IOException ex) {
                    Log.e("##", " Error during move directory: modeDirectory" + ex.toString());
                } finally {
                    // The file is counted only when it was copied whole. A file whose streams did
                    // not open or whose copy failed is never counted, so the done message then
                    // never appears.
                    if (inputStream != null && outWriter != null) {
                        try {
                            inputStream.close();
                            outWriter.flush();
                            outWriter.close();
                            if (copied) {
                                task.owner.counter.getAndIncrement();
                                // Each success posts its own done runnable; only the run that sees
                                // the counter equal to the list size acts.
                                activity.runOnUiThread(new MoveDirDoneUi(task, files, target, name));
                            }
                        } catch (Exception e) {
                            moveDirectoryLog = new StringBuilder();
                            moveDirectoryLog.append(" Error during move directory: modeDirectory - finally");
                            TextBuilderUtil.logError(e, moveDirectoryLog, "##");
                        }
                    } else if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e("##", " Error during move directory: modeDirectory - finally " + e.toString());
                        }
                    }
                    // Removes the inserted MediaStore row when the copy did not finish, so no
                    // partial item stays listed.
                    if (!copied) {
                        resolver.delete(uri, null, null);
                    }
                }
            } else { // Android 9 and lower handling via native File I/O
                // The path is built under the external storage root, giving
                // root/Music/folder/subPath/.
                dir = new File(Environment.getExternalStorageDirectory(),
                        new StringBuilder()
                                .append(Environment.DIRECTORY_MUSIC)
                                .append("/")
                                .append(task.owner.mainActivity.audioBooksDirName)
                                .append("/")
                                .append(subPath)
                                .append("/")
                                .toString());

                //Create a new folder if it doesn't exist
                if (!dir.exists()) {
                    // mkdirs creates every missing parent. A false return only skips the log, and
                    // the output stream then fails to open in the missing folder.
                    if (dir.mkdirs()) {
                        Log.i("##", "Directory created");
                    }
                }

                // Uses the source's name, so an existing file of that name in the folder is
                // overwritten.
                File newFile = new File(dir, file.getName());
                try {
                    inputStream = new FileInputStream(file);
                    fileOutputStream = new FileOutputStream(newFile);
                    final byte[] buffer2 = new byte[1024];

                    int read;
                    while ((read = inputStream.read(buffer2)) != -1) {
                        fileOutputStream.write(buffer2, 0, read);
                    }
                    copied = true;
                } catch (IOException ex) {
                    Log.e("##", " Error during moveList: moveDirectory " + ex.toString());
                } finally {
                    if (inputStream != null && fileOutputStream != null) {
                        try {
                            inputStream.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            if (copied) {
                                task.owner.counter.getAndIncrement();
                                activity.runOnUiThread(new MoveDoneUi(task, files, target, name));
                            }
                        } catch (Exception exFinal) {
                            moveDirectoryLog = new StringBuilder();
                            moveDirectoryLog.append(" Error during moveList: moveDirectory - finally ");
                            TextBuilderUtil.logError(exFinal, moveDirectoryLog, "##");
                        }
                    } else if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e("##", " Error during moveList: moveDirectory - finally " + e.toString());
                        }
                    }
                    // The partial file is deleted only when its stream was opened, because
                    // otherwise nothing was created.
                    if (!copied && fileOutputStream != null) {
                        newFile.delete();
                    }
                }
            }
        }
    }
}
