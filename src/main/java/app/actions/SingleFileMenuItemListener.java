/*
 * Acts on one audio file's row menu. Op1 shares the file, Op2 opens a rename dialog, Op3 copies
 * the file to Music, and any other item deletes it; every branch goes through the fragment's
 * FileActionsController. The captured position identifies the adapter row that the copy, rename
 * and delete calls update.
 */
package app.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import adapter.FileListAdapter;

import app.audio.ops.DismissOnClickListener;
import app.audio.ops.FileActionsController;
import app.audio.ops.RenameListener;
import app.audio.ops.RenameOnKeyListener;

import com.garsanor.bd.R;

import java.io.File;
import java.util.ArrayList;

public final class SingleFileMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SingleFileFragment fragment;
    public final File file;
    public final int position;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SingleFileFragment fragment = this.fragment;
        File file = this.file;
        int position = this.position;

        if (item.getItemId() == R.id.Op1) {
            fragment.fileActions.shareFile(fragment.context, file);
        } else if (item.getItemId() == R.id.Op2) {
            FileActionsController fileActions = fragment.fileActions;
            Context context = fragment.context;
            FileListAdapter adapter = fragment.adapter;
            if (file.getParentFile() != null) {
                fileActions.names = new ArrayList<>();
                // Both branches resolve a directory under the app's external files dir named after
                // the file's parent. The ternary only chooses whether that name is taken from
                // audioDirName or from the parent itself; for a parent named audioDirName both
                // yield the same path.
                File folder = file.getParentFile().getName().equals(fileActions.mainActivity.audioDirName)
                        ? new File(context.getApplicationContext().getExternalFilesDir(fileActions.mainActivity.audioDirName).getAbsolutePath())
                        : new File(context.getApplicationContext().getExternalFilesDir(file.getParentFile().getName())
                        .getAbsolutePath());
                // fileActions.names is refilled with the base names of the folder's files, for use
                // by the rename listeners that share fileActions.
                String[] names = folder.list();
                if (names != null) {
                    for (String name : names) {
                        // Collect the existing names without their extension
                        if (name.lastIndexOf(".") > 0) {
                            String baseName = name.substring(0, name.lastIndexOf("."));
                            fileActions.names.add(baseName);
                        }
                    }
                }

                // For example, "take1.wav" gives "take1", which becomes both the hint and the old
                // name handed to the rename listeners.
                String dialogMessage = file.getName().substring(0, file.getName().lastIndexOf("."));
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.modalWindow);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_file, null);
                fileActions.titleView = (TextView) dialogView.findViewById(R.id.rename_file);
                fileActions.titleView.setHint(dialogMessage);
                builder.setView(dialogView);
                String string = context.getResources().getString(R.string.edit);
                builder.setTitle(string);
                builder.setCancelable(true);
                // The OK button and the key listener receive identical arguments, including the
                // fixed ".wav" extension used for the new name.
                builder.setPositiveButton(context.getResources().getString(R.string.alertOk), new RenameListener(fileActions, dialogMessage, folder, ".wav", file, adapter, position, context));
                builder.setOnKeyListener(new RenameOnKeyListener(fileActions, dialogMessage, folder, ".wav", file, adapter, position, context));
                builder.setNegativeButton(context.getResources().getString(R.string.alertCancel), DismissOnClickListener.INSTANCE);
                builder.create().show();
            }
        } else if (item.getItemId() == R.id.Op3) {
            fragment.fileActions.copyToMusic(fragment.context, fragment.requireActivity(), fragment.adapter, file, position);
        } else {
            // Any item other than Op1, Op2 and Op3 reaches the delete call, which also receives
            // the empty-state views and the bulk button.
            fragment.fileActions.deleteFile(fragment.context, file, fragment.adapter, position, fragment.emptyMessage, fragment.emptyIcon, fragment.bulkEditButton);
        }
        // Every branch reports the click as not consumed.
        return false;
    }

    public SingleFileMenuItemListener(SingleFileFragment fragment, File file, int position) {
        this.fragment = fragment;
        this.file = file;
        this.position = position;
    }
}
