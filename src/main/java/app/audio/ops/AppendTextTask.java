/*
 * Writes a moving status onto one row of the selectable file list. The row's label is stored in a
 * shared AtomicReference, and the localized moving text is appended to that label through the
 * reference, so any holder of the reference can reach the label afterwards.
 */
package app.audio.ops;

import android.widget.TextView;

import adapter.SelectableFileAdapter;

import com.garsanor.bd.R;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs on the UI thread before a file is copied. It appends " - <moving>..." to that row's label
 * view.
 */
public final class AppendTextTask implements Runnable {
    public final MassMoveTask task;
    public final AtomicReference statusViewRef;
    public final SelectableFileAdapter adapter;
    public final int position;

    public AppendTextTask(MassMoveTask massMoveTask, AtomicReference atomicReference, SelectableFileAdapter selectableFileAdapter, int i) {
        this.task = massMoveTask;
        this.statusViewRef = atomicReference;
        this.adapter = selectableFileAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        MassMoveTask massMoveTask = this.task;
        AtomicReference atomicReference = this.statusViewRef;
        SelectableFileAdapter selectableFileAdapter = this.adapter;
        int i = this.position;
        Objects.requireNonNull(massMoveTask);
        // The reference is overwritten on each run and so holds the label of the latest row. The
        // cast below requires that label to be a TextView.
        atomicReference.set(selectableFileAdapter.files.get(i).label);
        ((TextView) atomicReference.get()).append(" - " + massMoveTask.context.getResources().getString(R.string.moving) + "...");
    }
}
