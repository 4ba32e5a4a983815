/*
 * Marks one moved row as done on the UI and, when the batch is complete, clears the selection UI
 * before reporting. The index gets -2 in the activity's selectedPositions and in the row's
 * position field, and the row is then deselected and redrawn. Both casts need the activity to be a
 * massOperationsActivity.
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

public final class MoveDoneUiUpdate implements Runnable {
    public final MassMoveTask task;
    public final int position;
    public final SelectableFileAdapter adapter;
    public final AtomicInteger movedCount;
    public final ArrayList positions;

    public MoveDoneUiUpdate(MassMoveTask massMoveTask, int i, SelectableFileAdapter selectableFileAdapter, AtomicInteger atomicInteger, ArrayList arrayList) {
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
        // movedCount is read but not changed until the batch ends. With 5 positions, the summary
        // runs only when it reads 5.
        if (atomicInteger.get() == arrayList.size()) {
            ((massOperationsActivity) massMoveTask.activity).updateHeader(selectableFileAdapter.files);
            ((massOperationsActivity) massMoveTask.activity).selectAllCheckBox.setChecked(false);
            StringBuilder stringBuilder = new StringBuilder();
            // The header, checkbox and title are reset before the toast. The title starts at "0 "
            // because nothing stays selected.
            stringBuilder.append("0 ");
            String selectedText = TextBuilderUtil.appendStringAndBuild(massMoveTask.activity, R.string.plural_Selected, stringBuilder);
            ActionBar actionBar = ((massOperationsActivity) massMoveTask.activity).getSupportActionBar();
            // getSupportActionBar may return null, and requireNonNull turns that case into an
            // immediate NullPointerException.
            Objects.requireNonNull(actionBar);
            actionBar.setTitle(selectedText);
            Toast.makeText(massMoveTask.activity, massMoveTask.owner.moveStatus, Toast.LENGTH_LONG).show();
            // Zeroed last so that another batch starts counting from zero.
            atomicInteger.set(0);
        }
    }
}
