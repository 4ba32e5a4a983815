/*
 * Starts the bulk delete on the mass-operations screen. selectedPositions holds -1 for an
 * unselected row and the row index for a selected one. Each branch collects the selected indices
 * plus the adapter's files and hands them to a confirm-dialog task. The task depends on the mode:
 * singleEdit, playlistEdit (which also passes dirPath), or neither. With nothing to act on, a
 * toast explains why instead.
 */
package app.convert;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import adapter.SelectableFileAdapter;

import app.audio.ops.DeleteSelectedDirsTask;
import app.audio.ops.DeleteSelectedFilesTask;
import app.audio.ops.FileActionsController;
import app.audio.ops.MassDeleteTask;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class MassOperationClickListener implements View.OnClickListener {
    public final massOperationsActivity activity;

    public MassOperationClickListener(massOperationsActivity massoperationsactivity) {
        this.activity = massoperationsactivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        massOperationsActivity massoperationsactivity = this.activity;
        int messageId = R.string.select_one;
        // Marks an unselected row. For example, selectedPositions [0, -1, 2] gives selected [0, 2]
        // and a count of 2.
        Integer unselected = -1;
        if (massoperationsactivity.singleEdit) {
            FileActionsController operations = massoperationsactivity.fileActions;
            Context context = massoperationsactivity.context;
            SelectableFileAdapter adapter = massoperationsactivity.adapter;
            ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
            Objects.requireNonNull(operations);
            ArrayList selected = new ArrayList();
            ArrayList files = new ArrayList();
            AtomicInteger counter = new AtomicInteger(0);
            // Every file up to the size of selectedPositions goes into files, selected or not. The
            // task receives the full list and, separately, which indices to act on. adapter.files
            // must have at least as many entries as selectedPositions.
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(unselected)) {
                    selected.add(Integer.valueOf(i));
                }
                files.add(adapter.files.get(i));
            }
            Context applicationContext;
            Resources resources;
            // An empty selectedPositions means no rows remain, so the all_deleted message is
            // shown. Rows that exist with none selected show select_one instead.
            if (!positions.isEmpty()) {
                if (!selected.isEmpty()) {
                    // The count, the three false flags, the index list, the file list and a shared
                    // counter starting at 0 go to the task. The task runs only after the user
                    // confirms its dialog.
                    new MassDeleteTask(operations, context, selected.size(), false, false, false, selected, files, adapter, counter).showConfirmDialog();
                    return;
                }
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
            } else {
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
                messageId = R.string.all_deleted;
            }
            Toast.makeText(applicationContext, resources.getString(messageId), Toast.LENGTH_LONG).show();
        } else if (massoperationsactivity.playlistEdit) {
            FileActionsController operations = massoperationsactivity.fileActions;
            Context context = massoperationsactivity.context;
            File file = massoperationsactivity.dirPath;
            SelectableFileAdapter adapter = massoperationsactivity.adapter;
            ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
            Objects.requireNonNull(operations);
            ArrayList selected = new ArrayList();
            ArrayList files = new ArrayList();
            AtomicInteger counter = new AtomicInteger(0);
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(unselected)) {
                    selected.add(Integer.valueOf(i));
                }
                files.add(adapter.files.get(i));
            }
            Context applicationContext;
            Resources resources;
            if (!positions.isEmpty()) {
                if (!selected.isEmpty()) {
                    // Same collection as the singleEdit branch. This task also gets dirPath, the
                    // folder that holds the playlist's files.
                    new DeleteSelectedFilesTask(operations, context, selected.size(), false, false, false, selected, files, adapter, counter, file).showConfirmDialog();
                    return;
                }
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
            } else {
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
                messageId = R.string.all_deleted;
            }
            Toast.makeText(applicationContext, resources.getString(messageId), Toast.LENGTH_LONG).show();
        } else {
            // In the remaining mode the rows are directories. The index list is built only when
            // rows exist.
            FileActionsController operations = massoperationsactivity.fileActions;
            Context context = massoperationsactivity.context;
            SelectableFileAdapter adapter = massoperationsactivity.adapter;
            ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
            Objects.requireNonNull(operations);
            Resources resources;
            if (!positions.isEmpty()) {
                ArrayList selected = new ArrayList();
                ArrayList files = new ArrayList();
                AtomicInteger counter = new AtomicInteger(0);
                for (int i = 0; i < positions.size(); i++) {
                    if (!positions.get(i).equals(unselected)) {
                        selected.add(Integer.valueOf(i));
                    }
                    files.add(adapter.files.get(i));
                }
                if (!selected.isEmpty()) {
                    // Unlike the other two branches, the third flag here is true.
                    new DeleteSelectedDirsTask(operations, context, selected.size(), false, false, true, selected, files, adapter, counter).showConfirmDialog();
                    return;
                }
                resources = context.getResources();
            } else {
                resources = context.getResources();
                messageId = R.string.all_deleted;
            }
            // This toast uses the activity context directly, while the other branches use the
            // application context.
            Toast.makeText(context, resources.getString(messageId), Toast.LENGTH_LONG).show();
        }
    }
}
