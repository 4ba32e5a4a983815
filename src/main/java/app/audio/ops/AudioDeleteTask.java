/*
 * Deletes one list directory on disk, then drops its row from an ExternalFileAdapter and refreshes
 * the count text and empty-state views of the hosting AudioListActivity. It is a FileActionDialog,
 * and performAction does all the work. The context is cast to AudioListActivity, so it must be
 * one. The row is removed whatever the deletes return, and the toast appears only when the final
 * delete step reports success.
 */
package app.audio.ops;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ExternalFileAdapter;

import com.garsanor.bd.AudioListActivity;
import com.garsanor.bd.R;

import java.io.File;

/**
 * Deletes a list directory together with its files and removes it from the ExternalFileAdapter.
 */
public class AudioDeleteTask extends FileActionDialog {
    public final File directory;
    public final int position;
    public final File[] files;
    public final ExternalFileAdapter adapter;
    public final TextView emptyView;
    public final ImageView emptyImage;
    public final Button selectAllButton;

    public AudioDeleteTask(FileActionsController owner, Context context,
                           File file, String suffix, boolean isMove,
                           boolean isMoveFolder, boolean isDeleteFile, File[] files, File directory,
                           ExternalFileAdapter adapter, int position, TextView emptyView,
                           ImageView emptyImage, Button selectAllButton) {
        super(context, file, suffix, isMove, isMoveFolder, isDeleteFile);
        this.files = files;
        this.directory = directory;
        this.adapter = adapter;
        this.position = position;
        this.emptyView = emptyView;
        this.emptyImage = emptyImage;
        this.selectAllButton = selectAllButton;
    }

    @Override
    public void performAction() {
        boolean result = false;

        // result keeps only the outcome of the last file's delete, so the directory delete is
        // tried only when that call returned true. File.delete does not remove a directory that
        // still holds files.
        if (files.length > 0) {
            for (File file : files) {
                result = file.delete();
            }
            if (result) {
                result = directory.delete();
            }
        } else {
            result = directory.delete();
        }

        if (result) {
            Toast.makeText(context, context.getResources().getString(R.string.list_deleted), Toast.LENGTH_LONG).show();
        }
        // The row goes from the list even when nothing was deleted on disk.
        adapter.files.remove(position);
        ((AudioListActivity) context).emptyText.setText(String.valueOf(adapter.files.size()));
        adapter.notifyItemRemoved(position);

        // On the last removal, the empty message and image appear and the select-all button is
        // hidden.
        if (adapter.files.isEmpty()) {
            ((AudioListActivity) context).emptyText.setText(String.valueOf(0));
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.INVISIBLE);
        }
        // Rebinds the rows from position to the end so that their positions match the shrunk list.
        adapter.notifyItemRangeChanged(position, adapter.files.size());
    }
}
