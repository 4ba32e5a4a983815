/*
 * Click listener that builds a new dialog on every press, on the MainActivity behind ttsErrorUi.
 * The dialog is titled for a missing engine and shows the message it was given. Cancel closes it
 * through the shared DismissListener. The positive button hands off to
 * OpenTtsSettingsAlertListener, which opens the speech settings.
 */
package app.convert;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

/**
 * The troubleshoot button: shows the engine-missing dialog again, with the way to the engine
 * settings.
 */
public final class TtsEngineMissingDialog implements View.OnClickListener {
    public final MainActivity.TtsErrorUi ttsErrorUi;
    public final String message;

    public TtsEngineMissingDialog(MainActivity.TtsErrorUi ttsErrorUi, String message) {
        this.ttsErrorUi = ttsErrorUi;
        this.message = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.ttsErrorUi.outer;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity, R.style.modalWindow);
        dialogBuilder.setTitle(R.string.ttsEngineNotFound);
        dialogBuilder.setMessage(this.message);
        // Cancelable, so the back key closes it as Cancel does.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(mainActivity.getResources().getString(R.string.alertCancel), DismissListener.INSTANCE);
        dialogBuilder.setPositiveButton(mainActivity.getResources().getString(R.string.goToSettings), new OpenTtsSettingsAlertListener(this.ttsErrorUi));
        dialogBuilder.create().show();
    }
}
