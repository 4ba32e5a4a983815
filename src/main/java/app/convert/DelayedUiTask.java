/*
 * A timer task that runs off the UI thread and posts a HintColorUpdater to the activity's UI
 * thread.
 */
package app.convert;

import java.util.TimerTask;

public class DelayedUiTask extends TimerTask {
    public final PdfExtractActivity activity;

    public DelayedUiTask(PdfExtractActivity pdfExtractActivity) {
        this.activity = pdfExtractActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.runOnUiThread(new HintColorUpdater(this));
    }
}
