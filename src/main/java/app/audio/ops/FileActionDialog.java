/*
 * Base for a confirmation dialog about one file or folder. showDialog picks a theme, title and
 * message from three flags, then shows an AlertDialog. Its OK button gets a QueryConfirmListener
 * holding this instance, and its Cancel button gets the shared PlainDismissListener. Subclasses
 * supply their own work in performAction.
 */
package app.audio.ops;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

public abstract class FileActionDialog {

    public Context context;
    public File file;
    public String suffix, title, message;
    public boolean isMove, isDeleteFile, isMoveFolder;
    /**
     * Filled in by showDialog along with title and message, so these fields hold nothing useful
     * before the first call.
     */
    public int themeResId;

    public FileActionDialog(Context context, File file, String suffix, boolean isMove, boolean isMoveFolder, boolean isDeleteFile) {
        this.context = context;
        this.file = file;
        this.suffix = suffix;
        this.isMove = isMove;
        this.isMoveFolder = isMoveFolder;
        this.isDeleteFile = isDeleteFile;
    }

    public void showDialog() {
        // The flags are tested in the order isMove, isMoveFolder, isDeleteFile. The first true one
        // decides, and when all are false the delete layout is used.
        if (isMove) {
            themeResId = R.style.modalWindow;
            title = context.getResources().getString(R.string.move);
            final StringBuilder binaryMessage = new StringBuilder();
            binaryMessage.append(file.getName())
                    .append("\n");
            TextBuilderUtil.appendString(context, R.string.moveMessageSingular, binaryMessage, " ");
            message = TextBuilderUtil.appendAndBuild(binaryMessage, suffix, "\n");
        } else if (isMoveFolder) {
            themeResId = R.style.modalWindow;
            title = context.getResources().getString(R.string.move);
            // listFiles gives null when the file is not a readable directory, and the count is
            // then left empty. A folder with 3 direct entries, subfolders included, adds " (3 ",
            // the localized files word and ")" after its name.
            final File[] countChild = file.listFiles();
            String count = "";
            if (countChild != null) {
                count = new StringBuilder().append(" (")
                        .append(countChild.length)
                        .append(" ")
                        .append(context.getResources().getString(R.string.files))
                        .append(")")
                        .toString();
            }
            final StringBuilder binaryMessage = new StringBuilder();
            binaryMessage.append(file.getName())
                    .append(count)
                    .append("\n");
            TextBuilderUtil.appendString(context, R.string.moveMessageSingular, binaryMessage, " ");
            message = TextBuilderUtil.appendAndBuild(binaryMessage, suffix, "\n");
        } else if (isDeleteFile) {
            themeResId = R.style.modalWindowErase;
            title = context.getResources().getString(R.string.alertDeleteSingle);
            final StringBuilder binaryMessage = new StringBuilder();
            TextBuilderUtil.appendString(context, R.string.alertMessSingle, binaryMessage, "\n");
            message = binaryMessage.append(file.getName())
                    .append("?\n")
                    .toString();
        } else {
            // Same as the isDeleteFile branch, except that a space comes before the question mark.
            themeResId = R.style.modalWindowErase;
            title = context.getResources().getString(R.string.alertDeleteSingle);
            final StringBuilder binaryMessage = new StringBuilder();
            TextBuilderUtil.appendString(context, R.string.alertMessSingle, binaryMessage, "\n");
            message = binaryMessage.append(file.getName())
                    .append(" ?\n")
                    .toString();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
        builder.setTitle(title);
        builder.setMessage(message);
        // Cancelable, so the back key can close the dialog without running either button's
        // listener.
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(R.string.alertOk), new QueryConfirmListener(this));
        builder.setNegativeButton(context.getResources().getString(R.string.alertCancel), PlainDismissListener.instance);
        builder.create().show();
    }

    /**
     * Holds the file work for the chosen action. showDialog itself changes no file.
     */
    public abstract void performAction();
}
