/*
 * Deletes each selected directory with the files directly inside it, and removes its row from a
 * SelectableFileAdapter shown in a massOperationsActivity. positions index into items, which is
 * the list as it stood when the selection was made. Rows are found in adapter.files by value, so
 * removing earlier rows does not shift later lookups. completed counts each directory deleted.
 * When it equals the number of positions, a summary toast shows, the action-bar title resets to
 * zero selected, and the counter goes back to zero. If the adapter ends empty, the select-all
 * checkbox is unchecked, made unclickable and labelled as all deleted.
 */
package app.audio.ops;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import adapter.SelectableFileAdapter;

import app.files.model.SelectableFileEntry;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class DeleteSelectedDirsTask extends MassOperationTask {
    public final FileActionsController owner;
    /**
     * Indexes into items, read as boxed Integers by the loop.
     */
    public final ArrayList positions;
    public final ArrayList items;
    public final SelectableFileAdapter adapter;
    /**
     * Shared with the caller and reset to zero only when every position succeeded, so after a
     * partial failure it keeps its count into the next call.
     */
    public final AtomicInteger completed;

    public DeleteSelectedDirsTask(
            FileActionsController owner, Context context, int count, boolean moveMode,
            boolean copyMode, boolean eraseMode,
            ArrayList positions, ArrayList items,
            SelectableFileAdapter adapter, AtomicInteger completed
    ) {
        super(context, count, moveMode, copyMode, eraseMode);
        this.owner = owner;
        this.positions = positions;
        this.items = items;
        this.adapter = adapter;
        this.completed = completed;
    }

    @Override
    public void execute() {
        boolean result = false;
        boolean directoryOp = false;

        for (Integer position : (ArrayList<Integer>) positions) {
            File directory = new File(((SelectableFileEntry) items.get(position)).file.getAbsolutePath());
            // The listing is read before the row is removed. A null listing skips all deletion,
            // but the row is still dropped from the screen, at its place in the shrunk list.
            File[] files = directory.listFiles();
            ((massOperationsActivity) context).selectedPositions.removeAll(Collections.singleton(position));
            int row = adapter.files.indexOf(items.get(position));
            // removeAll with a singleton drops every equal entry, not just the first one.
            adapter.files.removeAll(Collections.singleton((SelectableFileEntry) items.get(position)));

            adapter.notifyItemRemoved(row);
            adapter.notifyItemRangeChanged(row, adapter.files.size());
            if (files != null) {
                // Clears the stored latest-file name when it named the deleted directory.
                if (owner.mediaHelper.getLatestFileName(context).equals(directory.getName())) {
                    owner.mediaHelper.clearLatestFileName(context, directory.getName());
                }
                if (files.length > 0) {
                    // Only files listed directly in the directory are deleted. result holds the
                    // last file's outcome, and that outcome gates the directory delete.
                    for (File file : files) {
                        result = file.delete();
                    }
                    directoryOp = result && directory.delete();
                    // Each directory deleted, with files or empty, adds to completed.
                    if (directoryOp) {
                        completed.getAndIncrement();
                    }
                } else {
                    directoryOp = directory.delete();
                    if (directoryOp) {
                        Log.e("###", TextBuilderUtil.newBuilder(" Dir deleted: ").append(directory.toString()).toString());
                        completed.getAndIncrement();
                    }
                }
            }
        }

        // For example, three positions with all three directories deleted give "3" plus the plural
        // string. A single position uses the singular list_deleted string.
        if (completed.get() == positions.size()) {
            String message = new StringBuilder()
                    .append(positions.size())
                    .append(" ")
                    .append(positions.size() == 1
                            ? context.getResources().getString(R.string.list_deleted)
                            : context.getResources().getString(R.string.list_deleted_plural))
                    .toString();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            String totalSelected =
                    TextBuilderUtil.appendStringAndBuild(context, R.string.plural_Selected, new StringBuilder()
                            .append("0 "));
            // requireNonNull throws if the activity has no support action bar.
            Objects.requireNonNull(((massOperationsActivity) context).getSupportActionBar()).setTitle(totalSelected);
            completed.set(0);
        }

        // Checked after the loop whether or not every delete succeeded, because rows are removed
        // either way.
        if (adapter.files.isEmpty()) {
            ((massOperationsActivity) context).selectAllCheckBox.setChecked(false);
            ((massOperationsActivity) context).selectAllCheckBox.setClickable(false);
            ((massOperationsActivity) context).selectAllCheckBox
                    .setText((context).getResources().getString(R.string.all_deleted));
        }
    }
}
