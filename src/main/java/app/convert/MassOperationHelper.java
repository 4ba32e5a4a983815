package app.convert;

import android.app.Activity;

import app.audio.ops.ActivityHolder;

import com.garsanor.bd.massOperationsActivity;

/**
 * Keeps the mass-operations screen alongside the activity given to ActivityHolder.
 */
public class MassOperationHelper extends ActivityHolder {
    public final massOperationsActivity activity2;

    public MassOperationHelper(massOperationsActivity massoperationsactivity, Activity activity) {
        super(activity);
        this.activity2 = massoperationsactivity;
    }
}
