/*
 * Renames an entry in the app's external files storage when Enter is pressed in a rename dialog.
 * The typed name is read from the controller's title view and checked in order: blank or unchanged
 * gives a no-changes toast, and a name already in the controller's names list gives an
 * already-exists toast. Any other name leads to a rename of the source file. On success the
 * adapter row is pointed at the new file and redrawn, and the stored latest file name follows the
 * rename when it matched the old one. Each handled case closes the dialog.
 */
package app.audio.ops;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import adapter.ExternalFileAdapter;
import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.util.Objects;

public final class ExternalRenameOnKeyListener implements DialogInterface.OnKeyListener {
    public final FileActionsController controller;
    public final String oldName;
    public final Context context;
    public final File sourceFile;
    public final ExternalFileAdapter adapter;
    public final int position;

    public ExternalRenameOnKeyListener(FileActionsController fileActionsController, String str, Context context, File file, ExternalFileAdapter externalFileAdapter, int i) {
        this.controller = fileActionsController;
        this.oldName = str;
        this.context = context;
        this.sourceFile = file;
        this.adapter = externalFileAdapter;
        this.position = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean z;
        FileActionsController fileActionsController = this.controller;
        String str = this.oldName;
        Context context = this.context;
        File file = this.sourceFile;
        ExternalFileAdapter externalFileAdapter = this.adapter;
        int i2 = this.position;
        Objects.requireNonNull(fileActionsController);
        // Only Enter, on key down, is handled. Other keys return false and pass
        // through to the dialog.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
            String obj = fileActionsController.titleView.getText().toString();
            // Blank or identical text counts as no change. Retyping the old name "take1" only
            // shows the toast and dismisses, and no file is touched.
            if (obj.length() <= 0 || obj.equals(str)) {
                Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
            } else if (!fileActionsController.names.contains(obj)) {
                // The target path is the app-specific external directory that getExternalFilesDir
                // returns for the typed name.
                File file2 = new File(context.getApplicationContext().getExternalFilesDir(obj).getAbsolutePath());
                // The row and the saved name are updated, and the rename reported, only when
                // renameTo succeeds. Otherwise nothing changed is said and the dialog closes.
                if (file.renameTo(file2)) {
                    externalFileAdapter.files.get(i2).file = file2;
                    externalFileAdapter.files.get(i2).name = file2.getName();
                    externalFileAdapter.notifyItemRangeChanged(i2, 1, null);
                    // Only a stored latest name that exactly equals the old name is replaced, so
                    // an unrelated saved name is left alone.
                    if (fileActionsController.mediaHelper.getLatestFileName(context).equals(str)) {
                        fileActionsController.mediaHelper.saveLatestFileName(context, file2.getName());
                    }
                    dialogInterface.dismiss();
                    StringBuilder sb = new StringBuilder();
                    sb.append(context.getResources().getString(R.string.changed));
                    sb.append("\n");
                    sb.append(obj);
                    Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_changes), Toast.LENGTH_LONG).show();
                    dialogInterface.dismiss();
                }
            } else {
                String existsMessage = TextBuilderUtil.appendStringAndBuild(context, R.string.alreadyExists, TextBuilderUtil.pairBuilder(obj, "\n"));
                Toast.makeText(context, existsMessage, Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
            }
            // Returning true reports Enter as consumed, whichever branch ran.
            z = true;
        } else {
            z = false;
        }
        return z;
    }
}
