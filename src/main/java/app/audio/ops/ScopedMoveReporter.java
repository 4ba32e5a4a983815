/*
 * Runs on the UI thread after a MediaStore copy on Android 10 or later has finished. It records
 * and shows "<name> - moved to <destination>" through the controller's moveStatus and the row
 * label. It then clears the label's moving colour to transparent. Finally it shows a long toast
 * naming the file and the Music/<audioBooksDirName> folder.
 */
package app.audio.ops;

import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

public final class ScopedMoveReporter implements Runnable {
    public final FileActionDialog owner;
    public final FileActionsController controller;
    public final File sourceFile;
    public final String destination;
    public final TextView label;
    public final String fileName;

    public ScopedMoveReporter(FileActionDialog owner, FileActionsController controller, File sourceFile, String destination, TextView label, String fileName) {
        this.owner = owner;
        this.controller = controller;
        this.sourceFile = sourceFile;
        this.destination = destination;
        this.label = label;
        this.fileName = fileName;
    }

        @Override
        public final void run() {
            controller.moveStatus = sourceFile.getName() + " - " + owner.context.getResources().getString(R.string.movedTo) + " " + destination;
            label.setText(controller.moveStatus);
            TextBuilderUtil.applyColor(owner.context, R.color.transparent, null, label);
            StringBuilder builder = new StringBuilder();
            builder.append(owner.context.getResources().getString(R.string.file)).append(": ").append(fileName).append("\n");
            TextBuilderUtil.appendString(owner.context, R.string.movedTo, builder, " ");
            Toast.makeText(
                    owner.context,
                    builder.append(Environment.DIRECTORY_MUSIC).append("/").append(controller.mainActivity.audioBooksDirName).toString(),
                    Toast.LENGTH_LONG).show();
        }
}
