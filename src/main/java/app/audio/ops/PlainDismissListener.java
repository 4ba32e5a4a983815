/*
 * Shared click listener that only closes its dialog; one static instance serves all callers.
 */
package app.audio.ops;

import android.content.DialogInterface;

public final class PlainDismissListener implements android.content.DialogInterface.OnClickListener {
    public static final PlainDismissListener instance = new PlainDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
