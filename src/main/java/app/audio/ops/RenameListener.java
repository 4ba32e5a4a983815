/*
 * Handles the rename dialog's confirm click. It reads the new base name from owner.titleView into
 * owner.currentName and checks it against oldName and owner.names. On success it renames
 * sourceFile into oldFile with the extension added, updates the adapter entry's file and name,
 * rebinds that one row, and moves the stored latest-file name along. Every path ends with a
 * dismissed dialog, with a toast on all but the no-toast case of none. An empty, unchanged or
 * taken name, or a failed rename, leaves disk and adapter untouched.
 */
package app.audio.ops;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import adapter.FileListAdapter;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

/**
 * Dialog click handler that renames one audio file to the text typed in owner.titleView, then
 * updates the adapter row and the stored latest-file name to match.
 */
public final class RenameListener implements DialogInterface.OnClickListener {
    public final FileActionsController owner;
    public final String oldName;
    public final File oldFile;
    public final String extension;
    public final File sourceFile;
    public final FileListAdapter adapter;
    public final int position;
    public final Context context;

    public RenameListener(FileActionsController owner, String oldName, File oldFile, String extension, File sourceFile, FileListAdapter adapter, int position, Context context) {
        this.owner = owner;
        this.oldName = oldName;
        this.oldFile = oldFile;
        this.extension = extension;
        this.sourceFile = sourceFile;
        this.adapter = adapter;
        this.position = position;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileActionsController owner = this.owner;
        String oldName = this.oldName;
        File oldFile = this.oldFile;
        String extension = this.extension;
        File sourceFile = this.sourceFile;
        FileListAdapter adapter = this.adapter;
        int position = this.position;
        Context context = this.context;
        String s;
        // currentName is written to the shared owner before any check, so it holds the typed text
        // even when the rename is refused.
        owner.currentName = owner.titleView.getText().toString();
        if (owner.currentName.length() > 0 && !owner.currentName.equals(oldName)) {
            // The taken-name check compares currentName, without the extension, against
            // owner.names.
            if (!owner.names.contains(owner.currentName)) {
                // oldFile serves as the parent directory here. For example, currentName "ch2" and
                // extension ".wav" give oldFile/ch2.wav.
                File newTarget = new File(oldFile, TextBuilderUtil.concat(new StringBuilder(), owner.currentName, extension));
                if (sourceFile.renameTo(newTarget)) {
                    adapter.files.get(position).file = newTarget;
                    adapter.files.get(position).name = newTarget.getName();
                    // Rebinds just the one row at position, with a null payload.
                    adapter.notifyItemRangeChanged(position, 1, null);
                    // The stored latest-file name holds the full name with its extension, so it is
                    // compared against oldName + extension.
                    if (owner.mediaHelper.getLatestFileName(context).equals(oldName + extension)) {
                        owner.mediaHelper.saveLatestFileName(context, newTarget.getName());
                    }
                    dialog.dismiss();
                    StringBuilder infoContent = new StringBuilder();
                    TextBuilderUtil.appendString(context, R.string.changed, infoContent, "\n");
                    infoContent.append(owner.currentName);
                    // The toast always ends in ".wav", whatever the extension.
                    infoContent.append(".wav");
                    Toast.makeText(context, infoContent.toString(), Toast.LENGTH_LONG).show();
                    // Returns early so that the dismiss at the end does not run a second time.
                    return;
                }
                // A failed rename changed nothing, and says so.
                s = context.getResources().getString(R.string.no_changes);
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();

            } else {
                s = owner.currentName + "\n" + context.getResources().getString(R.string.alreadyExists);
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }

        } else {
            s = context.getResources().getString(R.string.no_changes);
            Toast.makeText(context, s, Toast.LENGTH_LONG).show();
        }
        // Reached by every refused or failed path.
        dialog.dismiss();
    }
}
