/*
 * Handles a button click in the rename dialog for an entry in the app's external files storage.
 * The typed text is stored in the controller's currentName, which is shared controller state that
 * stays set after the dialog closes. The text is then checked in order: blank or unchanged,
 * already in the names list, or new. A new name renames the source to the external files directory
 * for that name. On success the adapter row is updated, and so is the stored latest file name when
 * it matched the old name. Every branch dismisses the dialog.
 */
package app.audio.ops;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import adapter.ExternalFileAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

public final class RenameOnClickListener implements DialogInterface.OnClickListener {
    public final FileActionsController controller;
    public final String oldName;
    public final Context context;
    public final File sourceFile;
    public final ExternalFileAdapter adapter;
    public final int position;

    public RenameOnClickListener(FileActionsController fileActionsController, String str, Context context, File file, ExternalFileAdapter externalFileAdapter, int i) {
        this.controller = fileActionsController;
        this.oldName = str;
        this.context = context;
        this.sourceFile = file;
        this.adapter = externalFileAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FileActionsController fileActionsController = this.controller;
        String str = this.oldName;
        Context context = this.context;
        File file = this.sourceFile;
        ExternalFileAdapter externalFileAdapter = this.adapter;
        int i2 = this.position;
        String str2;
        fileActionsController.currentName = fileActionsController.titleView.getText().toString();
        // Typing the old name back, for example "take1" for "take1", counts as no change and
        // touches no file.
        if (fileActionsController.currentName.length() <= 0 || fileActionsController.currentName.equals(str)) {
            Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
            dialogInterface.dismiss();
        } else if (!fileActionsController.names.contains(fileActionsController.currentName)) {
            // The rename target is the path that getExternalFilesDir returns for the typed name.
            File file2 = new File(context.getApplicationContext().getExternalFilesDir(fileActionsController.currentName).getAbsolutePath());
            // The row and the saved name change, and the rename is reported, only on success. When
            // renameTo fails, nothing changed is said and the dialog closes.
            if (file.renameTo(file2)) {
                externalFileAdapter.files.get(i2).file = file2;
                externalFileAdapter.files.get(i2).name = file2.getName();
                externalFileAdapter.notifyItemRangeChanged(i2, 1, null);
                if (fileActionsController.mediaHelper.getLatestFileName(context).equals(str)) {
                    fileActionsController.mediaHelper.saveLatestFileName(context, file2.getName());
                }
                dialogInterface.dismiss();
                Context context2 = context;
                StringBuilder stringBuilder = new StringBuilder();
                // The success text starts with the localized changed string, passed with a newline
                // separator, and ends with the new name.
                TextBuilderUtil.appendString(context, R.string.changed, stringBuilder, "\n");
                stringBuilder.append(fileActionsController.currentName);
                Toast.makeText(context2, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
            }
        } else {
            // The duplicate message is the typed name, a newline, then the already-exists text.
            // Nothing on disk changes.
            StringBuilder sb = new StringBuilder();
            sb.append(fileActionsController.currentName);
            sb.append("\n");
            sb.append(context.getResources().getString(R.string.alreadyExists));
            str2 = sb.toString();
            Toast.makeText(context, str2, Toast.LENGTH_LONG).show();
            dialogInterface.dismiss();
        }
    }
}
