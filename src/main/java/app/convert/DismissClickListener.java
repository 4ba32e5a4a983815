/*
 * A stateless dialog button handler that closes the dialog. Because it keeps no state, the single
 * shared instance can serve any number of dialogs.
 */
package app.convert;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
