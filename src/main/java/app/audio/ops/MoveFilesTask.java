/*
 * A FileActionDialog whose performAction starts a background thread that runs a MoveFilesWorker
 * over the given files. targetName becomes the sub-folder under the music directory, and targetDir
 * and label are passed on for the done message. The copy and all UI updates happen in the worker
 * and the runnables it posts, so performAction returns at once.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * A FileActionDialog that copies the given audio files into the Music folder
 * on a separate thread.
 */
public class MoveFilesTask extends FileActionDialog {
    /**
     * Controller whose counter, summary view and music folder name are used by the worker and its
     * UI runnables.
     */
    public final FileActionsController owner;
    public final Activity activity;
    public final ArrayList files; // files to move
    public final String targetName;
    public final File targetDir;
    public final String label;

    public MoveFilesTask(FileActionsController owner, Context context, File file, String suffix,
                         boolean isMove, boolean isMoveFolder, boolean isDeleteFile,
                         Activity activity, ArrayList files, String mimeType, String targetName,
                         File targetDir, String label) {
        super(context, file, suffix, isMove, isMoveFolder, isDeleteFile);
        this.owner = owner;
        this.activity = activity;
        this.files = files;
        this.targetName = targetName;
        this.targetDir = targetDir;
        this.label = label;
    }

    // --- External Storage Handling ---
    @Override
    public void performAction() {
        // The worker receives the "audio/wav" type, which becomes the MediaStore MIME type on API
        // 29 and up.
        MoveFilesWorker worker = new MoveFilesWorker(this, activity, files, "audio/wav", targetName, targetDir, label);
        new Thread(worker).start();
    }
}
