/*
 * Restores the text area's hint to the normal "write" text and hint colour. This replaces any hint
 * already shown, such as the red converted notice. It reads views, so it must run on the UI
 * thread.
 */
package app.convert;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

public final class HintRefreshTask implements Runnable {
    public final MainActivity.HintTimerTask owner;

    public HintRefreshTask(MainActivity.HintTimerTask timerTask) {
        this.owner = timerTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity.HintTimerTask timerTask = this.owner;
        timerTask.activity.textArea.setHintTextColor(timerTask.activity.getResources().getColor(R.color.hint_input));
        timerTask.activity.textArea.setHint(timerTask.activity.getResources().getString(R.string.write));
    }
}
