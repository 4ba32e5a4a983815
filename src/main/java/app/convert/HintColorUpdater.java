/*
 * Runnable that resets the text area on the activity of its DelayedUiTask owner. It sets the hint
 * colour to hint_input and the hint text to the write prompt, both read through the activity's
 * context resources.
 */
package app.convert;

import com.garsanor.bd.R;

/**
 * Puts the text area hint back to the normal prompt and its colour. This touches views, so post
 * it to the UI thread.
 */
public final class HintColorUpdater implements Runnable {
    public final DelayedUiTask owner;

    public HintColorUpdater(DelayedUiTask delayedUiTask) {
        this.owner = delayedUiTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PdfExtractActivity activity = this.owner.activity;
        activity.textArea.setHintTextColor(activity.context.getResources().getColor(R.color.hint_input));
        activity.textArea.setHint(activity.context.getResources().getString(R.string.write));
    }
}
