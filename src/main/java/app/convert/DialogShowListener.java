/*
 * Click listener holding one AlertDialog that was built elsewhere. Each click calls show on that
 * same instance, so its content and buttons stay as they were built.
 */
package app.convert;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the given dialog again on every click.
 */
public final class DialogShowListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogShowListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.show();
    }
}
