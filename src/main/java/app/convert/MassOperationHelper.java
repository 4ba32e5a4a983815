/*
 * Passes the host Activity to ActivityHolder and also keeps a direct reference to the
 * mass-operations screen for subclasses and callers.
 */
package app.convert;

import android.app.Activity;

import app.audio.ops.ActivityHolder;

import com.garsanor.bd.massOperationsActivity;

public class MassOperationHelper extends ActivityHolder {
    public final massOperationsActivity massOperations;

    public MassOperationHelper(massOperationsActivity massoperationsactivity, Activity activity) {
        super(activity);
        this.massOperations = massoperationsactivity;
    }
}
