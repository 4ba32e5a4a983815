/*
 * Puts the main screen into a text-to-speech error state and explains the error in a dialog. It
 * stops conversion, hides progress, locks and empties the title and text inputs, and relabels the
 * convert button as troubleshoot. The dialog lists possible causes and fixes, and its positive
 * button goes to an OpenTtsSettingsAlertListener. Every view is reached through the activity held
 * by a new TtsErrorUi, built from the ProgressTracker's outer activity. After the dialog is shown,
 * the convert button gets a DialogShowListener holding that dialog, and the activity's
 * cleanupFiles runs last.
 */
package app.convert;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.MainActivity.ProgressTracker;
import com.garsanor.bd.R;

public final class ErrorDialogRunnable implements Runnable {
    public final ProgressTracker source;
    public ErrorDialogRunnable(ProgressTracker source) {
        super();
        this.source = source;
    }

    @Override
    public final void run() {
        MainActivity.TtsErrorUi ttsErrorUi = this.source.outer.new TtsErrorUi();
        ttsErrorUi.outer.isConverting = false;
        ttsErrorUi.outer.textArea.setVisibility(View.VISIBLE);
        ttsErrorUi.outer.titleField.setVisibility(View.VISIBLE);
        ttsErrorUi.outer.convertButton.setVisibility(View.VISIBLE);
        ttsErrorUi.outer.convertBarMessage.setVisibility(View.INVISIBLE);
        ttsErrorUi.outer.progressBar.setVisibility(View.INVISIBLE);
        ttsErrorUi.outer.outputView.setVisibility(View.VISIBLE);
        // The toolbar view with id current_lang stops reacting to taps while the error is shown.
        ttsErrorUi.outer.toolbar.findViewById(R.id.current_lang).setClickable(false);
        ttsErrorUi.outer.outputView.setText(R.string.error);
        ttsErrorUi.outer.outputView.setClickable(false);
        ttsErrorUi.outer.convertButton.setText(R.string.troubleshoot);
        // The cast needs the button to sit in a ConstraintLayout, or it throws ClassCastException.
        // The width becomes WRAP_CONTENT so the button sizes to the troubleshoot label, and then
        // 20 pixels of padding go on every side.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) ttsErrorUi.outer.convertButton.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ttsErrorUi.outer.convertButton.setLayoutParams(layoutParams);
        ttsErrorUi.outer.convertButton.setPadding(20, 20, 20, 20);
        ttsErrorUi.outer.titleField.getText().clear();
        ttsErrorUi.outer.titleField.setClickable(false);
        ttsErrorUi.outer.titleField.setFocusable(false);
        ttsErrorUi.outer.textArea.setFocusable(false);
        ttsErrorUi.outer.textArea.setClickable(false);
        ttsErrorUi.outer.textArea.getText().clear();
        // With the text cleared and focus off, this red hint is what the text area shows.
        ttsErrorUi.outer.textArea.setHint(ttsErrorUi.outer.getResources().getString(R.string.unExpectedProblem));
        ttsErrorUi.outer.textArea.setHintTextColor(ttsErrorUi.outer.getResources().getColor(R.color.holo_red));
        ttsErrorUi.outer.playButton.setVisibility(View.INVISIBLE);

        // The message is a numbered list of causes, a rule, then the fixes. For example:
        // possibleErrors, a blank line, " 1- " with t1 through " 3- " with t3, a line of
        // underscores, how_to_fix, then t01, t02 and t03, each after a blank line.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.possibleErrors));
        stringBuilder.append("\n\n 1- ");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t1));
        stringBuilder.append("\n\n 2- ");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t2));
        stringBuilder.append("\n\n 3- ");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t3));
        stringBuilder.append("\n______________\n");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.how_to_fix));
        stringBuilder.append("\n\n");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t01));
        stringBuilder.append("\n\n");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t02));
        stringBuilder.append("\n\n");
        stringBuilder.append(ttsErrorUi.outer.getResources().getString(R.string.t03));
        final String message = stringBuilder.toString();

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ttsErrorUi.outer, R.style.modalWindow);
        final String title = ttsErrorUi.outer.getResources().getString(R.string.unExpectedProblem);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        final OpenTtsSettingsAlertListener settingsListener = new OpenTtsSettingsAlertListener(ttsErrorUi);
        dialogBuilder.setPositiveButton(ttsErrorUi.outer.getResources().getString(R.string.goToSettings), settingsListener);
        dialogBuilder.setCancelable(true);
        // A null listener still closes the dialog on Cancel, because AlertDialog buttons dismiss
        // it by default.
        dialogBuilder.setNegativeButton(ttsErrorUi.outer.getResources().getString(R.string.alertCancel), null);
        AlertDialog errorDialog = dialogBuilder.create();
        errorDialog.show();
        // This is set after show(), so later taps on the troubleshoot button go to a
        // DialogShowListener holding this same dialog.
        ttsErrorUi.outer.convertButton.setOnClickListener(new DialogShowListener(errorDialog));
        ttsErrorUi.outer.cleanupFiles();
    }
}
