/*
 * Dialog button listener that runs the given MassOperationTask and then closes the dialog. The
 * task runs first, before the dismiss.
 */
package app.audio.ops;

import android.content.DialogInterface;

public final class OperationConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final MassOperationTask callback;

    public OperationConfirmListener(MassOperationTask callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        callback.execute();
        dialogInterface.dismiss();
    }
}
