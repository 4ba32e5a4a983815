/*
 * Deletes each selected file and removes its row from a SelectableFileAdapter shown in a
 * massOperationsActivity, counting successful deletes in a shared AtomicInteger. positions index
 * into items, and each row is found in adapter.files by value. When every delete succeeded, a
 * toast reports the count and the action-bar title resets to zero selected. Once the adapter is
 * empty, the containing folder itself is deleted. The select-all checkbox is disabled only if that
 * folder delete succeeds.
 */
package app.audio.ops;

import android.content.Context;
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

public class DeleteSelectedFilesTask extends MassOperationTask {
    public final FileActionsController owner;
    public final ArrayList positions;
    public final ArrayList items;
    public final SelectableFileAdapter adapter;
    public final AtomicInteger completed;
    /**
     * Folder that holds the listed files. Its delete is tried only after the adapter list becomes
     * empty.
     */
    public final File folder;

    public DeleteSelectedFilesTask(
            FileActionsController owner, Context context, int count, boolean moveMode,
            boolean copyMode, boolean eraseMode,
            ArrayList positions, ArrayList items, SelectableFileAdapter adapter,
            AtomicInteger completed, File folder
    ) {
        super(context, count, moveMode, copyMode, eraseMode);
        this.owner = owner;
        this.positions = positions;
        this.items = items;
        this.adapter = adapter;
        this.completed = completed;
        this.folder = folder;
    }

    @Override
    public void execute() {
        boolean result;

        for (Integer position : (ArrayList<Integer>) positions) {
            File file = new File(((SelectableFileEntry) items.get(position)).file.getAbsolutePath());
            // The row is removed before the delete is attempted, so it disappears even when the
            // delete fails. The adapter is told the row's place in the shrunk list.
            int row = adapter.files.indexOf(items.get(position));
            // Removes every entry equal to the item, so duplicates go together.
            adapter.files.removeAll(Collections.singleton((SelectableFileEntry) items.get(position)));
            ((massOperationsActivity) context).selectedPositions.removeAll(Collections.singleton(position));
            adapter.notifyItemRemoved(row);
            adapter.notifyItemRangeChanged(row, adapter.files.size());
            // A failed delete leaves completed unchanged, so the summary block below is then
            // skipped.
            result = file.delete();

            if (result) {
                completed.getAndIncrement();
            }
        }

        // completed is reset only here, so after a partial failure it carries its count into the
        // next call.
        if (completed.get() == positions.size()) {
            StringBuilder filesDeleted = new StringBuilder();
            filesDeleted.append(positions.size());
            filesDeleted.append(" ");

            // With one position the message is "1 " plus the file string plus files_deleted. With,
            // say, 4 positions it is "4 " plus the files string plus the plural form.
            if (positions.size() == 1) {
                TextBuilderUtil.appendString(context, R.string.file, filesDeleted, " ");
                filesDeleted.append(context.getResources().getString(R.string.files_deleted));
            } else {
                TextBuilderUtil.appendString(context, R.string.files, filesDeleted, " ");
                filesDeleted.append(context.getResources().getString(R.string.plural_files_deleted));
            }

            String message = filesDeleted.toString();
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            StringBuilder totalSelectedSb = new StringBuilder();
            totalSelectedSb.append("0 ");
            String totalSelected = TextBuilderUtil.appendStringAndBuild(context, R.string.plural_Selected, totalSelectedSb);
            Objects.requireNonNull(((massOperationsActivity) context).getSupportActionBar()).setTitle(totalSelected);
            completed.set(0);
        }

        if (adapter.files.isEmpty()) {
            boolean delete;

            // isDirectory is false when the folder is gone or is a plain file, and then nothing
            // further happens.
            if (folder.isDirectory()) {
                // Clears the stored latest-file name first if it named this folder.
                if (owner.mediaHelper.getLatestFileName(context).equals(folder.getName())) {
                    owner.mediaHelper.clearLatestFileName(context, folder.getName());
                }
                // File.delete removes only an empty directory, so any file whose delete failed
                // keeps the folder in place.
                delete = folder.delete();
                if (delete) {
                    ((massOperationsActivity) context).selectAllCheckBox.setChecked(false);
                    ((massOperationsActivity) context).selectAllCheckBox.setClickable(false);
                    ((massOperationsActivity) context).selectAllCheckBox
                            .setText(context.getResources().getString(R.string.all_deleted));
                }
            }
        }
    }

}
