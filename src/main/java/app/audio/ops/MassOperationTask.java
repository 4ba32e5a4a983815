/*
 * Serves as the base for the mass move, copy and delete operations. It stores the mode flags and
 * the item count; subclasses supply execute. showConfirmDialog builds a confirmation dialog whose
 * title, style and text depend on the mode. Move or copy is checked first, then erase, and any
 * other case falls through to deleting a selection. The OK button gets an OperationConfirmListener
 * bound to this task, and Cancel gets a shared no-op listener.
 */
package app.audio.ops;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import app.util.TextBuilderUtil;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

import java.io.File;

public abstract class MassOperationTask {
	
	public boolean moveMode;
	public boolean copyMode;
	public boolean eraseMode;
	public int count;
	/**
	 * Created with new in the constructor, so it is a separate instance and not a running
	 * activity. Only its audioBooksDirName field is read here.
	 */
	public MainActivity mainActivity;
	public Context context;
	public String dialogTitle;
	public String dialogMessage;
	public File targetDir;
	public int dialogStyle;

	/**
	 * Both messages start empty and are filled only by showConfirmDialog. Each call builds both,
	 * and count then picks which one is shown.
	 */
	public String singularMessage;
	public String pluralMessage;
	
	public MassOperationTask(Context context, int count, boolean moveMode, boolean copyMode, boolean eraseMode) {
		this.mainActivity = new MainActivity();

        singularMessage = "";
        pluralMessage = "";
		this.context = context;
		this.count = count;
		this.moveMode = moveMode;
		this.copyMode = copyMode;
		this.eraseMode = eraseMode;
	}
	
	public abstract void execute();
	
	public void showConfirmDialog() {
		// This is the default style; the two delete branches replace it with modalWindowErase.
		dialogStyle = R.style.modalWindow;
		String message;
		
		// Move and copy share one title and the same text.
		if(moveMode || copyMode) {
			dialogTitle = context.getResources().getString(R.string.move);
			// A relative path, Environment.DIRECTORY_MUSIC + "/" + the directory name; it is not
			// rooted at external storage. It appears only in the message text.
			targetDir = new File(Environment.DIRECTORY_MUSIC + "/" + mainActivity.audioBooksDirName);
			StringBuilder singular = new StringBuilder()
                    .append(count)
                    .append(" ");
			TextBuilderUtil.appendResource(context, R.string.file, singular, " ");
			TextBuilderUtil.appendResource(context, R.string.moveMessageSingular, singular, "\n");
			singularMessage = singular.append(targetDir.toString()).toString();
			StringBuilder plural = new StringBuilder()
                    .append(count)
                    .append(" ");
			TextBuilderUtil.appendResource(context, R.string.files, plural, " ");
			TextBuilderUtil.appendResource(context, R.string.moveMessagePlural, plural, "\n");
			pluralMessage = plural.append(targetDir.toString()).toString();
			// Only a count of 1 gives the singular text; 0 or anything above 1 gives the plural.
			message = count == 1 ? singularMessage : pluralMessage;
		} else if(eraseMode){
			dialogStyle = R.style.modalWindowErase;
            dialogTitle = context.getResources().getString(R.string.delete);
            StringBuilder singular = new StringBuilder()
                    .append(count)
                    .append(" ");
            TextBuilderUtil.appendResource(context, R.string.list_singular, singular, "\n\n");
            singularMessage = singular
                    .append(context.getResources().getString(R.string.delete))
                    .append("?").toString();
            StringBuilder plural = new StringBuilder()
                    .append(count)
                    .append(" ");
            TextBuilderUtil.appendResource(context, R.string.list_plural, plural, "\n\n");
            pluralMessage = plural
                    .append(context.getResources().getString(R.string.delete))
                    .append("?").toString();
            message = count == 1 ? singularMessage : pluralMessage;
		} else {
			dialogStyle = R.style.modalWindowErase;
            dialogTitle = context.getResources().getString(R.string.delete);
            StringBuilder singular = new StringBuilder()
                    .append(count)
                    .append(" ");
            TextBuilderUtil.appendResource(context, R.string.selectedSingle, singular, "\n\n");
            singularMessage = TextBuilderUtil.appendResourceText(
                    context,
                    R.string.alertDeleteSingle,
                    singular
            );
            StringBuilder plural = new StringBuilder()
                    .append(count)
                    .append(" ");
            // Only the plural form inserts the "files" word; the singular form goes straight from
            // the count to selectedSingle.
            TextBuilderUtil.appendResource(context, R.string.files, plural, " ");
            TextBuilderUtil.appendResource(context, R.string.plural_Selected, plural, "\n\n");
            pluralMessage = TextBuilderUtil.appendResourceText(
                    context,
                    R.string.alertDelete,
                    plural
            );
            message = count == 1 ? singularMessage : pluralMessage;
		}
		dialogMessage = message;
		AlertDialog.Builder dialog = new AlertDialog.Builder(context, dialogStyle);
		dialog.setTitle(dialogTitle);
		dialog.setMessage(dialogMessage);
		// The dialog can be dismissed with back or an outside tap, and then neither button
		// listener runs.
		dialog.setCancelable(true);
		dialog.setPositiveButton(context.getResources().getString(R.string.alertOk), new OperationConfirmListener(this));
		dialog.setNegativeButton(context.getResources().getString(R.string.alertCancel), NoopDismissListener.instance);
		dialog.create().show();
	}
	
}
