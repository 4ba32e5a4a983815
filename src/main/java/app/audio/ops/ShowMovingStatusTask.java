package app.audio.ops;

import android.widget.TextView;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

public final class ShowMovingStatusTask implements Runnable {
    public final FileActionDialog condition;
    public final TextView label;

    public ShowMovingStatusTask(FileActionDialog condition, TextView label) {
        this.condition = condition;
        this.label = label;
    }

        @Override
        public final void run() {
            // Appends to the label instead of replacing it, so the row text stays visible with the
            // moving suffix.
            label.append(" - " + condition.context.getResources().getString(R.string.moving) + "...");
            TextBuilderUtil.applyColor(condition.context, R.color.select_to_move_item, null, label);
        }
}
