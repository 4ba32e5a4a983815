package app.convert;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import adapter.SelectableFileAdapter;

import app.audio.ops.FileActionsController;
import app.audio.ops.MassMoveTask;
import app.audio.ops.MoveToFolderTask;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Move button's twin of MassOperationClickListener. It starts the move for the current mode:
 * a single edit copies the selected files to Music/<audioBooksDirName>, a playlist edit copies
 * the selected files of the list to Music/<audioBooksDirName>/<list>. Rows already MOVED are
 * skipped.
 */
public final class MassOperationsClickListener implements View.OnClickListener {
    public final massOperationsActivity activity;

    public MassOperationsClickListener(massOperationsActivity massoperationsactivity) {
        this.activity = massoperationsactivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        massOperationsActivity massoperationsactivity = this.activity;
        int messageId = R.string.select_one;
        // selectedPositions holds -1 for an unselected row and -2 for a row already moved.
        Integer unselected = massoperationsactivity.UNSELECTED;
        Integer moved = massoperationsactivity.MOVED;
        if (massoperationsactivity.singleEdit) {
            FileActionsController operations = massoperationsactivity.settings;
            Context context = massoperationsactivity.context;
            SelectableFileAdapter adapter = massoperationsactivity.adapter;
            ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
            Objects.requireNonNull(operations);
            ArrayList selected = new ArrayList();
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(unselected) && !positions.get(i).equals(moved)) {
                    selected.add(Integer.valueOf(i));
                }
            }
            Context applicationContext;
            Resources resources;
            if (!positions.isEmpty()) {
                if (!selected.isEmpty()) {
                    // The worker copies into extraName and names it in its messages.
                    operations.extraName = Environment.DIRECTORY_MUSIC + "/" + operations.mainActivity.audioBooksDirName;
                    new MassMoveTask(operations, context, selected.size(), true, false, false, selected, adapter, massoperationsactivity, new AtomicReference()).showConfirmDialog();
                    return;
                }
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
            } else {
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
                messageId = R.string.all_deleted;
            }
            Toast.makeText(applicationContext, resources.getString(messageId), 1).show();
        } else if (massoperationsactivity.playlistEdit) {
            FileActionsController operations = massoperationsactivity.settings;
            Context context = massoperationsactivity.context;
            File file = massoperationsactivity.dirPath;
            SelectableFileAdapter adapter = massoperationsactivity.adapter;
            ArrayList<Integer> positions = massoperationsactivity.selectedPositions;
            Objects.requireNonNull(operations);
            ArrayList selected = new ArrayList();
            for (int i = 0; i < positions.size(); i++) {
                if (!positions.get(i).equals(unselected) && !positions.get(i).equals(moved)) {
                    selected.add(Integer.valueOf(i));
                }
            }
            Context applicationContext;
            Resources resources;
            if (!positions.isEmpty()) {
                if (!selected.isEmpty()) {
                    // The list's files go to a subfolder named after the list folder being edited.
                    operations.extraName = Environment.DIRECTORY_MUSIC + "/" + operations.mainActivity.audioBooksDirName + "/" + file.getName();
                    new MoveToFolderTask(operations, context, selected.size(), true, false, false, selected, adapter, massoperationsactivity, new AtomicReference(), file).showConfirmDialog();
                    return;
                }
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
            } else {
                applicationContext = context.getApplicationContext();
                resources = context.getResources();
                messageId = R.string.all_deleted;
            }
            Toast.makeText(applicationContext, resources.getString(messageId), 1).show();
        }
    }
}
