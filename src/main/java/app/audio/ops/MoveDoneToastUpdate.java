/*
 * Updates one moved row on the UI and, once the whole batch is done, resets the selection UI. The
 * row at the given index gets the value -2 in the activity's selectedPositions and in its own
 * position field, and is then deselected and redrawn. The activity must be a
 * massOperationsActivity for the casts to hold.
 */
package app.audio.ops;

import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import adapter.SelectableFileAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class MoveDoneToastUpdate implements Runnable {
    public final MassMoveTask task;
    public final int position;
    public final SelectableFileAdapter adapter;
    public final AtomicInteger movedCount;
    public final ArrayList positions;

    public MoveDoneToastUpdate(MassMoveTask massMoveTask, int i, SelectableFileAdapter selectableFileAdapter, AtomicInteger atomicInteger, ArrayList arrayList) {
        this.task = massMoveTask;
        this.position = i;
        this.adapter = selectableFileAdapter;
        this.movedCount = atomicInteger;
        this.positions = arrayList;
    }

    @Override
    public final void run() {
        MassMoveTask massMoveTask = this.task;
        int i = this.position;
        SelectableFileAdapter selectableFileAdapter = this.adapter;
        AtomicInteger atomicInteger = this.movedCount;
        ArrayList arrayList = this.positions;
        ((massOperationsActivity) massMoveTask.activity).selectedPositions.set(i, Integer.valueOf(-2));
        selectableFileAdapter.files.get(i).position = -2;
        selectableFileAdapter.files.get(i).selected = false;
        selectableFileAdapter.notifyItemRangeChanged(i, 1, null);
        // The counter is only read here, never raised. The summary runs when it equals the batch
        // size, for example after 4 moves out of 4 positions.
        if (atomicInteger.get() == arrayList.size()) {
            Toast.makeText(massMoveTask.activity, massMoveTask.owner.moveStatus, Toast.LENGTH_LONG).show();
            // Reset right after the toast so that the next batch counts from zero.
            atomicInteger.set(0);
            ((massOperationsActivity) massMoveTask.activity).updateHeader(selectableFileAdapter.files);
            ((massOperationsActivity) massMoveTask.activity).selectAllCheckBox.setChecked(false);
            StringBuilder stringBuilder = new StringBuilder();
            // Every selection has just been cleared, so the title reads "0 " followed by the
            // localized plural selected text.
            stringBuilder.append("0 ");
            String selectedText = TextBuilderUtil.appendStringAndBuild(massMoveTask.activity, R.string.plural_Selected, stringBuilder);
            ActionBar actionBar = ((massOperationsActivity) massMoveTask.activity).getSupportActionBar();
            // getSupportActionBar may return null, and requireNonNull turns that case into an
            // immediate NullPointerException.
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(selectedText);
        }
    }
}
