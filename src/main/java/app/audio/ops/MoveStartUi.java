/*
 * Runs on the UI thread before the copy starts. It appends " - ", the moving string and "..." to
 * the owner's summary view and tints it with the move-selection color, which the done runnables
 * later reset to transparent.
 */
package app.audio.ops;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

/**
 * Marks the summary line as moving before the files are copied.
 */
public final class MoveStartUi implements Runnable {
    public final MoveFilesTask task;

    public MoveStartUi(MoveFilesTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.owner.summaryView.append(TextBuilderUtil.newBuilder(" - ").append(task.context.getResources().getString(R.string.moving)).append("...").toString());
        TextBuilderUtil.applyColor(task.context, R.color.select_to_move_item, null, task.owner.summaryView);

    }
}
