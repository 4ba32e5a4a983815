/*
 * Background step of a bulk move. It marks as MOVED every selected position whose file is already
 * in the Music folder, then posts ResetMoveSelectionTask to the UI thread so the list reflects the
 * marks. The host must be a MassOperationHelper.
 */
package app.audio.ops;

import app.convert.MassOperationHelper;

public final class MarkMovingSelectionTask implements Runnable {
    public final ActivityHolder host;

    public MarkMovingSelectionTask(ActivityHolder host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ActivityHolder holder = this.host;
        MassOperationHelper helper = (MassOperationHelper) holder;
        // Entry i of items and entry i of selectedPositions describe the same file, so the MOVED
        // mark is stored at the same index.
        for (int i = 0; i < helper.massOperations.items.size(); i++) {
            if (helper.massOperations.isInMusicFolder(helper.massOperations.items.get(i).file, helper.massOperations.context)) {
                helper.massOperations.selectedPositions.set(i, helper.massOperations.MOVED);
            }
        }
        holder.activity.runOnUiThread(new ResetMoveSelectionTask(holder));
    }
}
