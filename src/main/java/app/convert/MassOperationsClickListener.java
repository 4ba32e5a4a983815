/*
 * Click handler for the Move button on the mass-operations screen. It turns the activity's
 * selectedPositions flags into a list of row indexes and stops with a toast when none qualify.
 * Otherwise it sets moveTarget on the shared FileActionsController and opens a MassMoveTask or
 * MoveToFolderTask confirm dialog, which carries the indexes on to the copy.
 */
package app.convert;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.audio.ops.FileActionsController;
import app.audio.ops.MassMoveTask;
import app.audio.ops.MoveToFolderTask;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Move button's twin of MassOperationClickListener. A single edit copies the selected files to
 * Music/<audioBooksDirName>, a playlist edit copies the selected files of the list to
 * Music/<audioBooksDirName>/<list>, each through its confirm dialog. Rows already MOVED are skipped.
 */
public final class MassOperationsClickListener implements View.OnClickListener {
    public final massOperationsActivity activity;

    public MassOperationsClickListener(massOperationsActivity massoperationsactivity) {
        this.activity = massoperationsactivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        massOperationsActivity massoperationsactivity = this.activity;
        FileActionsController operations = massoperationsactivity.fileActions;
        ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
        // Holds row indexes, not flag values. Index i is kept when its flag is neither UNSELECTED
        // nor MOVED, e.g. flags [UNSELECTED, other, MOVED, other] give [1, 3].
        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i) != massoperationsactivity.UNSELECTED && positions.get(i) != massoperationsactivity.MOVED) {
                selected.add(i);
            }
        }
        // No rows left means everything is gone; rows but none selected asks for one.
        if (selected.isEmpty()) {
            int messageId = positions.isEmpty() ? R.string.all_deleted : R.string.select_one;
            Toast.makeText(massoperationsactivity.context.getApplicationContext(), massoperationsactivity.context.getResources().getString(messageId), Toast.LENGTH_LONG).show();
            return;
        }
        // The worker copies into moveTarget and names it in its messages.
        operations.moveTarget = Environment.DIRECTORY_MUSIC + "/" + operations.mainActivity.audioBooksDirName;
        if (massoperationsactivity.singleEdit) {
            // Each click builds a new task with a new, empty AtomicReference, so nothing carries
            // over from an earlier batch. selected.size() is the count the dialog is given.
            new MassMoveTask(operations, massoperationsactivity.context, selected.size(), true, false, false, selected, massoperationsactivity.adapter, massoperationsactivity, new AtomicReference()).showConfirmDialog();
        } else {
            // The list's files go to a subfolder named after the list folder being edited.
            operations.moveTarget += "/" + massoperationsactivity.dirPath.getName();
            new MoveToFolderTask(operations, massoperationsactivity.context, selected.size(), true, false, false, selected, massoperationsactivity.adapter, massoperationsactivity, new AtomicReference(), massoperationsactivity.dirPath).showConfirmDialog();
        }
    }
}
