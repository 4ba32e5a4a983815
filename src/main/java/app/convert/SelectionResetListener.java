/*
 * Applies the select-all checkbox to every row that has not been moved. Each such row is cleared
 * first. If the box is checked, the row is then selected again under its own index. The count and
 * the row's display are refreshed after each change.
 */
package app.convert;

import android.view.View;

import com.garsanor.bd.massOperationsActivity;

public final class SelectionResetListener implements View.OnClickListener {
    public final massOperationsActivity activity;

    public SelectionResetListener(massOperationsActivity massoperationsactivity) {
        this.activity = massoperationsactivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        massOperationsActivity massoperationsactivity = this.activity;
        for (int i = 0; i < massoperationsactivity.items.size(); i++) {
            // Rows marked MOVED are skipped entirely and keep their current state. items,
            // selectedPositions and adapter.files must share the same indices.
            if (massoperationsactivity.items.get(i).position != massoperationsactivity.MOVED) {
                massoperationsactivity.selectedPositions.set(i, massoperationsactivity.UNSELECTED);
                massoperationsactivity.adapter.files.get(i).position = massoperationsactivity.UNSELECTED;
                massoperationsactivity.adapter.files.get(i).selected = false;
                // When the box is checked, each row stores its own index, so row 2 gets
                // selectedPositions[2] = 2 and selected = true. When unchecked, the row stays
                // UNSELECTED.
                if (massoperationsactivity.selectAllCheckBox.isChecked()) {
                    massoperationsactivity.selectedPositions.set(i, Integer.valueOf(i));
                    massoperationsactivity.adapter.files.get(i).position = i;
                    massoperationsactivity.adapter.files.get(i).selected = true;
                }
                // The count is recomputed once for every row changed, not once at the end.
                massoperationsactivity.updateSelectedCount(massoperationsactivity.selectedPositions);
                massoperationsactivity.adapter.notifyItemChanged(i);
            }
        }
    }
}
