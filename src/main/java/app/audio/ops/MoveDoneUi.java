/*
 * Posted to the UI thread after each whole copy on the plain-file path. It builds the same status
 * line as the MediaStore variant but does not store it in owner.moveStatus. It shows the line in
 * the summary view with its color reset to transparent, toasts the name, and resets the shared
 * counter.
 */
package app.audio.ops;

import android.widget.Toast;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Runs on the UI thread after each copied file; once all files are copied,
 * shows where the list was moved.
 */
public final class MoveDoneUi implements Runnable {
    public final MoveFilesTask task;
    public final ArrayList files;
    public final File dir;
    public final String name;

    public MoveDoneUi(MoveFilesTask task, ArrayList files, File dir, String name) {
        this.task = task;
        this.files = files;
        this.dir = dir;
        this.name = name;
    }

    @Override
    public final void run() {
        MoveFilesTask task = this.task;
        ArrayList files = this.files;
        File dir = this.dir;
        String name = this.name;

        // Equality is tested, so the status appears on the post that brings the counter to the
        // list size, and the counter then returns to zero.
        if (task.owner.counter.get() == files.size()) {
            StringBuilder moveStepBuilder = new StringBuilder();
            moveStepBuilder.append(dir.getName());
            moveStepBuilder.append(" - ");
            TextBuilderUtil.appendString(task.context, R.string.list_moved_to, moveStepBuilder, ": ");
            moveStepBuilder.append(task.owner.moveTarget);
            String moveStep = moveStepBuilder.toString();
            task.owner.summaryView.setText(moveStep);
            TextBuilderUtil.applyColor(task.context, R.color.transparent, null, task.owner.summaryView);
            Toast.makeText(task.context, name, Toast.LENGTH_LONG).show();
            task.owner.counter.set(0);
        }
    }
}
