/*
 * Dialog button listener that starts the system text-to-speech settings screen. It starts it from
 * the MainActivity reached through ttsErrorUi.outer, with startActivityForResult, so the result
 * comes back to that activity's onActivityResult with code 2.
 */
package app.convert;

import android.content.DialogInterface;
import android.content.Intent;

import com.garsanor.bd.MainActivity;

/**
 * Opens the text-to-speech settings. Request code 2 makes the activity recreate itself when the
 * user comes back, so the engine is set up again.
 */
public final class OpenTtsSettingsAlertListener implements DialogInterface.OnClickListener {
    public final MainActivity.TtsErrorUi ttsErrorUi;

    public OpenTtsSettingsAlertListener(MainActivity.TtsErrorUi ttsErrorUi) {
        this.ttsErrorUi = ttsErrorUi;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
        this.ttsErrorUi.outer.startActivityForResult(intent, 2);
    }
}
