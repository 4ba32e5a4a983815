/*
 * A MassOperationTask whose execute hands the selected positions, the adapter, the activity, a
 * view reference and a destination directory to a MoveFilesRunnable, then starts it on a new
 * thread so execute returns at once. The task itself is passed along, so the runnable can reach
 * the task's context and owner. AppendTextRunnable takes a task of this type and fills such a
 * reference with a row's label view.
 */
package app.audio.ops;

import android.app.Activity;
import android.content.Context;

import adapter.SelectableFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A MassOperationTask that runs a MoveFilesRunnable on a separate thread.
 */
public class MoveToFolderTask extends MassOperationTask {
    public final ArrayList positions;
    public final SelectableFileAdapter adapter;
    public final Activity activity;
    /**
     * Holds a view across threads, starting with whatever the caller put in it.
     */
    public final AtomicReference viewRef;
    public final File targetDir2;
    public final FileActionsController owner;

    public MoveToFolderTask(FileActionsController owner, Context context, int count, boolean moveMode, boolean copyMode,
                            boolean eraseMode, ArrayList positions, SelectableFileAdapter adapter,
                            Activity activity, AtomicReference viewRef, File targetDir2
    ) {
        super(context, count, moveMode, copyMode, eraseMode);
        this.owner = owner;
        this.positions = positions;
        this.adapter = adapter;
        this.activity = activity;
        this.viewRef = viewRef;
        this.targetDir2 = targetDir2;
    }

    @Override
    public void execute() {
        MoveFilesRunnable runnable = new MoveFilesRunnable(this, positions, adapter, activity, viewRef, targetDir2);
        new Thread(runnable).start(); // Run the move on a separate thread
    }
}
