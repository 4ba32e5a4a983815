/*
 * Copies the adapter rows picked by the caller into the music folder on a background thread, one
 * file after another. For each row it first posts AppendTextTask to mark the row. It then copies
 * the bytes either into a new MediaStore audio entry (Android 10 and later) or into a folder under
 * external storage. Only after a complete copy does it set owner.moveStatus on the MassMoveTask
 * and post a done task for that row. A local counter, shared with those done tasks, tracks how
 * many files have finished. This loop only reads the source files and never deletes one.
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

import adapter.SelectableFileAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Copies each selected adapter row's file into the target music folder, one file at a time. All
 * adapter and view changes are posted through runOnUiThread; this loop itself does only file I/O.
 */
public final class MassMoveWorker implements Runnable {
    /**
     * Its owner supplies moveTarget, moveStatus and the main activity's audio-book folder name.
     * Its activity supplies the content resolver and the string resources.
     */
    public final MassMoveTask massMoveTask;
    /**
     * Must hold only Integer indexes into adapter.files. The loop casts it to ArrayList<Integer>,
     * and its size becomes the count quoted in the multi-file message.
     */
    public final ArrayList positions;
    public final SelectableFileAdapter adapter;
    public final Activity activity;
    /**
     * Passed unchanged to each AppendTextTask; this class never reads it itself.
     */
    public final AtomicReference statusViewRef;

    public MassMoveWorker(MassMoveTask massMoveTask, ArrayList arrayList, SelectableFileAdapter selectableFileAdapter, Activity activity, AtomicReference atomicReference) {
        this.massMoveTask = massMoveTask;
        this.positions = arrayList;
        this.adapter = selectableFileAdapter;
        this.activity = activity;
        this.statusViewRef = atomicReference;
    }

    @Override
    public final void run() {
        MassMoveTask massMoveTask = this.massMoveTask;
        ArrayList arrayList = this.positions;
        SelectableFileAdapter selectableFileAdapter = this.adapter;
        Activity activity = this.activity;
        AtomicReference atomicReference = this.statusViewRef;
        // Fails fast with a NullPointerException, before any row is marked or any file touched, if
        // no task was given.
        Objects.requireNonNull(massMoveTask);
        // Counts files copied whole. It is local to this run, so every batch starts at 0.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        for (Integer position : (ArrayList<Integer>) arrayList) {
            int intValue = position;
            // Each entry in positions is used as an index into the adapter's files list.
            File file = new File(selectableFileAdapter.files.get(intValue).file.getAbsolutePath());
            // Only the last path segment, e.g. /x/y/Chapter 1.wav gives Chapter 1.wav. The copy
            // gets this same name in both branches.
            String name = file.getName();
            // Set once the whole file is copied; a failed copy is neither kept nor counted.
            boolean copied = false;
            // Posted before the copy starts, so the progress text appears on the row while its
            // bytes are still being written.
            activity.runOnUiThread(new AppendTextTask(massMoveTask, atomicReference, selectableFileAdapter, intValue));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+: copy through MediaStore into the target folder
                ContentResolver contentResolver = massMoveTask.activity.getContentResolver();
                ContentValues contentValues = new ContentValues();
                // Android 10 and later write through MediaStore. The new entry lands in
                // relative_path, e.g. a target folder of Music/Out gives "Music/Out/".
                contentValues.put("_display_name", name);
                // Every copy is tagged audio/wav, whatever the source extension.
                contentValues.put("mime_type", "audio/wav");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(massMoveTask.owner.moveTarget);
                stringBuilder.append("/");
                contentValues.put("relative_path", stringBuilder.toString());
                // insert creates the MediaStore row before any byte is written. openOutputStream
                // below then writes the file content into that new row.
                Uri insert = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                FileInputStream fileInputStream = null;
                OutputStream openOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    // If this throws, the input stream is already open, and only the else branch
                    // of finally closes it.
                    openOutputStream = contentResolver.openOutputStream(insert, "rw");
                    // Copies in 1024-byte chunks. Only the bytes actually read are written, so a
                    // short final chunk is not padded.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fileInputStream.read(buffer)) != -1) {
                        openOutputStream.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (IOException e) {
                    // Only IOException is caught here. copied stays false, so the finally block
                    // removes the new entry.
                    Log.e("###", " Error during Moving: ->massMove(): " + e.toString());
                } finally {
                    // The count and the UI update happen only when the whole file was copied. A
                    // file whose source or target could not be opened, or whose copy failed, is
                    // never counted.
                    if (fileInputStream != null && openOutputStream != null) {
                        try {
                            fileInputStream.close();
                            // Both streams are closed before the count. A failure while flushing
                            // or closing therefore skips the count and the done task for this
                            // file.
                            openOutputStream.flush();
                            openOutputStream.close();
                            if (copied) {
                                atomicInteger.getAndIncrement();
                                // With a count of 1 the message names that single file. From the
                                // second file on, it uses the list size, e.g. "3 files moved to"
                                // plus the target folder, even while only 2 have finished.
                                massMoveTask.owner.moveStatus = atomicInteger.get() == 1 ? file.getName() + "\n\n" + massMoveTask.activity.getResources().getString(R.string.movedTo) + " " + massMoveTask.owner.moveTarget : arrayList.size() + " " + massMoveTask.activity.getResources().getString(R.string.files) + " " + massMoveTask.activity.getResources().getString(R.string.plural_movedTo) + " " + massMoveTask.owner.moveTarget;
                                // The counter object is passed, not its value, so by the time the
                                // UI thread runs this task a later file may already have raised
                                // it.
                                activity.runOnUiThread(new MoveDoneUiUpdate(massMoveTask, intValue, selectableFileAdapter, atomicInteger, arrayList));
                            }
                        } catch (Exception e) {
                            TextBuilderUtil.logError(e, TextBuilderUtil.builderOf(" Error during Moving: -> finally - massMove(): "), "###");
                        }
                    } else if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            Log.e("###", " Error during Moving: -> finally - massMove(): " + e.toString());
                        }
                    }
                    if (!copied) {
                        // Removes the row made by insert whenever the bytes did not all arrive,
                        // including when the source file could not be opened.
                        contentResolver.delete(insert, null, null);
                    }
                }
            } else {
                // Before Android 10 the file goes under external storage at Music/<audioBooksDirName>.
                // mkdirs runs only when that folder is missing, and the log line appears only when
                // it was created.
                File file3 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_MUSIC + File.separator + massMoveTask.owner.mainActivity.audioBooksDirName);
                if (!file3.exists() && file3.mkdirs()) {
                    Log.i("##", " Directory created");
                }
                // File(parent, child) joins the two paths, so the leading "/" still puts the file
                // inside file3.
                File file2 = new File(file3, TextBuilderUtil.builderOf("/").append(file.getName()).toString());
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    // FileOutputStream creates file2 or overwrites it, so an earlier copy with the
                    // same name is replaced.
                    fileOutputStream = new FileOutputStream(file2);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = fileInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (IOException e) {
                    Log.e("###", " Error on massMove : " + e.toString());
                } finally {
                    if (fileInputStream != null && fileOutputStream != null) {
                        try {
                            fileInputStream.close();
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            if (copied) {
                                atomicInteger.getAndIncrement();
                                massMoveTask.owner.moveStatus = atomicInteger.get() == 1 ? file.getName() + "\n\n" + massMoveTask.activity.getResources().getString(R.string.movedTo) + " " + massMoveTask.owner.moveTarget : arrayList.size() + " " + massMoveTask.activity.getResources().getString(R.string.files) + " " + massMoveTask.activity.getResources().getString(R.string.plural_movedTo) + " " + massMoveTask.owner.moveTarget;
                                // Same counting and message as the MediaStore branch, but this
                                // branch posts MoveDoneToastUpdate instead of MoveDoneUiUpdate.
                                activity.runOnUiThread(new MoveDoneToastUpdate(massMoveTask, intValue, selectableFileAdapter, atomicInteger, arrayList));
                            }
                        } catch (Exception e) {
                            TextBuilderUtil.logError(e, TextBuilderUtil.builderOf(" Error on massMove - finally: "), "###");
                        }
                    } else if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            Log.e("###", " Error on massMove - finally: " + e.toString());
                        }
                    }
                    // Deletes the partial file only if the output was opened. When only the input
                    // failed, nothing was written, so a file already at file2 is left alone.
                    if (!copied && fileOutputStream != null) {
                        file2.delete();
                    }
                }
            }
        }
    }
}
