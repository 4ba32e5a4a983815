/*
 * Base class that keeps an Activity so tasks can post work to its UI thread.
 */
package app.audio.ops;

import android.app.Activity;

public abstract class ActivityHolder {
    public Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
