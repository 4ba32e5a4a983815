/*
 * Marks a row as being moved before the copy starts: it appends " - moving..." to the label's
 * current text and applies the select_to_move_item colour.
 */
package app.audio.ops;

import android.widget.TextView;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

public final class ShowMovingStatusTask implements Runnable {
    public final FileActionDialog owner;
    public final TextView label;

    public ShowMovingStatusTask(FileActionDialog owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

        @Override
        public final void run() {
            label.append(" - " + owner.context.getResources().getString(R.string.moving) + "...");
            TextBuilderUtil.applyColor(owner.context, R.color.select_to_move_item, null, label);
        }
}
