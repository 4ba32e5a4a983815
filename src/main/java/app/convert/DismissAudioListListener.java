/*
 * Dialog button handler that only dismisses the dialog it belongs to, available as the shared
 * INSTANCE.
 */
package app.convert;

import android.content.DialogInterface;

public final class DismissAudioListListener implements DialogInterface.OnClickListener {
    public static final DismissAudioListListener INSTANCE = new DismissAudioListListener();
    public DismissAudioListListener() {}

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
