/*
 * Confirm button listener that runs the dialog's performAction before dismissing it, such as the
 * copy or delete work set up in FileActionsController.
 */
package app.audio.ops;

import android.content.DialogInterface;

public final class QueryConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final FileActionDialog callback;

    public QueryConfirmListener(FileActionDialog callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.performAction();
        dialogInterface.dismiss();
    }
}
