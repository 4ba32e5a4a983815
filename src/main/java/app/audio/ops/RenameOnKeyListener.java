/*
 * Renames an audio file in place when Enter is pressed in a rename dialog. The typed base name
 * goes into the controller's currentName and is checked in order: blank or equal to the old base
 * name, already in the names list, or new. A new name becomes a file in the same parent directory,
 * built from the name and the stored extension. On success the adapter row is updated and redrawn,
 * and the stored latest file name follows when it matched the old full name. Each handled case
 * closes the dialog and consumes the key.
 */
package app.audio.ops;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import adapter.FileListAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.util.Objects;

public final class RenameOnKeyListener implements DialogInterface.OnKeyListener {
    public final FileActionsController controller;
    public final String oldName;
    public final File parentDir;
    /**
     * The extension is kept apart from the base name, so the typed text covers only the part
     * before it.
     */
    public final String extension;
    public final File sourceFile;
    public final FileListAdapter adapter;
    public final int position;
    public final Context context;

    public RenameOnKeyListener(FileActionsController fileActionsController, String str, File file, String str2, File file2, FileListAdapter fileListAdapter, int i, Context context) {
        this.controller = fileActionsController;
        this.oldName = str;
        this.parentDir = file;
        this.extension = str2;
        this.sourceFile = file2;
        this.adapter = fileListAdapter;
        this.position = i;
        this.context = context;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean z;
        FileActionsController fileActionsController = this.controller;
        String str = this.oldName;
        File file = this.parentDir;
        String str2 = this.extension;
        File file2 = this.sourceFile;
        FileListAdapter fileListAdapter = this.adapter;
        int i2 = this.position;
        Context context = this.context;
        Objects.requireNonNull(fileActionsController);
        // Only Enter, on key down, is handled. Any other key returns false, so the
        // dialog handles it normally.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_ENTER) {
            z = false;
        } else {
            fileActionsController.currentName = fileActionsController.titleView.getText().toString();
            // The comparison uses the base name without the extension. With old name "take1",
            // typing "take1" is no change even though the file is "take1.wav".
            if (fileActionsController.currentName.length() <= 0 || fileActionsController.currentName.equals(str)) {
                Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
            } else if (!fileActionsController.names.contains(fileActionsController.currentName)) {
                // For old name "take1", extension ".wav" and typed name "take2", the target is
                // built in parentDir from "take2" and ".wav" through appendAndBuild.
                File file3 = new File(file, TextBuilderUtil.appendAndBuild(new StringBuilder(), fileActionsController.currentName, str2));
                // The adapter row is updated, and the rename reported, only when renameTo
                // succeeds. On failure nothing changed is said and the dialog closes.
                if (file2.renameTo(file3)) {
                    fileListAdapter.files.get(i2).file = file3;
                    fileListAdapter.files.get(i2).name = file3.getName();
                    fileListAdapter.notifyItemRangeChanged(i2, 1, null);
                    // The stored latest name holds the full file name, so the old base name is
                    // joined with the extension before comparing, for example "take1" plus ".wav".
                    if (fileActionsController.mediaHelper.getLatestFileName(context).equals(str + str2)) {
                        fileActionsController.mediaHelper.saveLatestFileName(context, file3.getName());
                    }
                    dialogInterface.dismiss();
                    Context context2 = context;
                    StringBuilder stringBuilder = new StringBuilder();
                    TextBuilderUtil.appendString(context, R.string.changed, stringBuilder, "\n");
                    stringBuilder.append(fileActionsController.currentName);
                    // The toast adds the literal ".wav", not the stored extension.
                    stringBuilder.append(".wav");
                    Toast.makeText(context2, stringBuilder.toString(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
                    dialogInterface.dismiss();
                }
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(fileActionsController.currentName);
                sb2.append("\n");
                sb2.append(context.getResources().getString(R.string.alreadyExists));
                Toast.makeText(context, sb2.toString(), Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
            }
            z = true;
        }
        return z;
    }
}
