/*
 * Runs on the UI thread after MarkMovingSelectionTask. It refreshes the selected count, then shows
 * every position marked MOVED as moved and unselected in the adapter. The host must be a
 * MassOperationHelper.
 */
package app.audio.ops;

import app.convert.MassOperationHelper;

import com.garsanor.bd.massOperationsActivity;

public final class ResetMoveSelectionTask implements Runnable {
    public final ActivityHolder host;

    public ResetMoveSelectionTask(ActivityHolder host) {
        this.host = host;
    }

    @Override
    public final void run() {
        MassOperationHelper helper = (MassOperationHelper) host;
        massOperationsActivity activity = helper.massOperations;
        activity.updateSelectedCount(activity.selectedPositions);
        for (int i = 0; i < helper.massOperations.selectedPositions.size(); i++) {
            if (helper.massOperations.selectedPositions.get(i).intValue() == helper.massOperations.MOVED) {
                helper.massOperations.adapter.files.get(i).position = helper.massOperations.MOVED;
                helper.massOperations.adapter.files.get(i).selected = false;
                massOperationsActivity current = helper.massOperations;
                // Each MOVED row refreshes from its index to the end of items, so later rows also
                // rebind with the new state.
                current.adapter.notifyItemRangeChanged(i, current.items.size());
            }
        }
    }
}
