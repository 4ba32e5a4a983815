/*
 * Runs a one-shot UI update that takes the label view of one adapter row, leaves it in the shared
 * AtomicReference, and appends " - ", the moving string and "..." to its text.
 */
package app.audio.ops;

import android.widget.TextView;

import adapter.SelectableFileAdapter;

import com.garsanor.bd.R;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stores the label view of the given item in viewRef and appends " - <moving>..." to it.
 */
public final class AppendTextRunnable implements Runnable {
    public final MoveToFolderTask task;
    public final AtomicReference viewRef;
    public final SelectableFileAdapter adapter;
    public final int position;

    public AppendTextRunnable(MoveToFolderTask task, AtomicReference viewRef, SelectableFileAdapter adapter, int position) {
        this.task = task;
        this.viewRef = viewRef;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        MoveToFolderTask task = this.task;
        AtomicReference viewRef = this.viewRef;
        SelectableFileAdapter adapter = this.adapter;
        int position = this.position;

        // The reference is set first and the append goes through viewRef.get(), so the holder
        // keeps the same view that received the suffix. The cast requires the stored label to be a
        // TextView.
        viewRef.set(adapter.files.get(position).label);
        ((TextView) viewRef.get()).append(" - " + task.context.getResources().getString(R.string.moving) + "...");
    }
}
