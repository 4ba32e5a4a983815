/*
 * Dialog button handler that only dismisses its dialog. CloseFragmentListener uses the shared
 * INSTANCE for Cancel.
 */
package app.convert;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();
    public DismissListener() {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
