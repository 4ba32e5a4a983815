/*
 * Handles the per-folder menu of the playlist list. Op2 loads every sibling folder name into the
 * shared FileActionsController and opens a rename dialog. Op3 hands the folder's files to
 * MoveFilesTask, targeting the audio books folder under Music, unless existsInMusic reports the
 * folder is already there. Any other item starts AudioDeleteTask for the folder. The fragment's
 * adapter, views and controller are read at click time, and the captured position must still match
 * the adapter row.
 */
package app.actions;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import adapter.ExternalFileAdapter;

import app.audio.ops.AudioDeleteTask;
import app.audio.ops.DismissOnClickListener;
import app.audio.ops.ExternalRenameOnKeyListener;
import app.audio.ops.FileActionsController;
import app.audio.ops.MoveFilesTask;
import app.audio.ops.RenameOnClickListener;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public final class FileMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final EachFileFragment fragment;
    public final File file;
    public final int position;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EachFileFragment fragment = this.fragment;
        File file = this.file;
        int position = this.position;

        if (item.getItemId() == R.id.Op2) {
            FileActionsController fileActions = fragment.fileActions;
            Context context = fragment.context;
            ExternalFileAdapter adapter = fragment.adapter;
            // These are all directories under the root, including the audio books folder. If the
            // listing is null, no dialog is shown.
            File[] folders = new File(context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath())
                    .listFiles(File::isDirectory);
            fileActions.names = new ArrayList<>();
            if (folders != null) {
                for (File folder : folders) {
                    String name = folder.getName();
                    fileActions.names.add(name);
                }

                // The folder's full name is used as the hint and the old name, with no extension
                // stripped, unlike the single-file rename.
                String title = file.getName();
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.modalWindow);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_file, null);
                fileActions.titleView = (TextView) dialogView.findViewById(R.id.rename_file);
                fileActions.titleView.setHint(title);
                builder.setView(dialogView);
                String string = context.getResources().getString(R.string.edit);
                builder.setTitle(string);
                builder.setCancelable(true);
                // The OK button and the key listener receive identical arguments, so either can
                // complete the rename.
                builder.setPositiveButton(context.getResources().getString(R.string.alertOk), new RenameOnClickListener(fileActions, title, context, file, adapter, position));
                builder.setOnKeyListener(new ExternalRenameOnKeyListener(fileActions, title, context, file, adapter, position));
                builder.setNegativeButton(context.getResources().getString(R.string.alertCancel), DismissOnClickListener.INSTANCE);
                builder.create().show();
            }
        } else if (item.getItemId() == R.id.Op3) {
            FileActionsController fileActions = fragment.fileActions;
            Context context = fragment.context;
            ExternalFileAdapter adapter = fragment.adapter;
            FragmentActivity activity = fragment.requireActivity();
            // The folder's contents are listed through getExternalFilesDir using the folder's
            // name. Nothing is moved when that listing is null.
            File[] files = new File(context.getExternalFilesDir(file.getName()).getAbsolutePath()).listFiles();
            // The label of the adapter row at position is stored for the move task, which relies
            // on position still pointing at this folder's row.
            fileActions.summaryView = adapter.files.get(position).label;
            String fileName = file.getName();
            // With Environment.DIRECTORY_MUSIC being "Music" and audioBooksDirName B, the target
            // is "Music/B".
            fileActions.moveTarget = Environment.DIRECTORY_MUSIC + "/" + fileActions.mainActivity.audioBooksDirName;
            String notificationText = context.getResources().getString(R.string.list) + ": " + file.getName() + "\n"
                    + context.getResources().getString(R.string.list_moved_to) + ": " + fileActions.moveTarget;
            if (files != null) {
                ArrayList list = new ArrayList<>(Arrays.asList(files));
                // The existence check uses the adapter row's file at position, not the captured
                // file. When it reports true, a toast shows the list_exists text followed by the
                // target instead.
                if (!fileActions.existsInMusic(adapter.files.get(position).file, context)) {
                    MoveFilesTask task = new MoveFilesTask(fileActions, context, file, fileActions.moveTarget, false, true, false, activity, list, "audio/wav", fileName, file, notificationText);
                    task.showDialog();
                } else {
                    StringBuilder msg = new StringBuilder();
                    TextBuilderUtil.appendResource(context, R.string.list_exists, msg, ": ");
                    Toast.makeText(context, msg.append(fileActions.moveTarget).toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            FileActionsController fileActions = fragment.fileActions;
            Context context = fragment.context;
            ExternalFileAdapter adapter = fragment.adapter;
            Button bulkEditButton = fragment.bulkEditButton;
            TextView emptyMessage = fragment.emptyMessage;
            ImageView emptyIcon = fragment.emptyIcon;
            // Deletion is offered only for a directory whose contents can be listed. A plain file
            // or a failed listing does nothing.
            if (file.isDirectory()) {
                File[] filesArr = file.listFiles();
                String fileName = file.getName();
                if (filesArr != null) {
                    // The empty-state views and the bulk button are passed along with the adapter
                    // and position to the delete task.
                    AudioDeleteTask task = new AudioDeleteTask(fileActions, context, file, fileName, false, false, true, filesArr, file, adapter, position, emptyMessage, emptyIcon, bulkEditButton);
                    task.showDialog();
                }
            }
        }
        // Every branch reports the click as not consumed.
        return false;
    }

    public FileMenuItemListener(EachFileFragment fragment, File file, int position) {
        this.fragment = fragment;
        this.file = file;
        this.position = position;
    }
}
