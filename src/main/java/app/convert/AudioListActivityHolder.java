package app.convert;

import com.garsanor.bd.AudioListActivity;

/**
 * Holds a reference to the activity and declares no methods of its own.
 */
public final class AudioListActivityHolder implements c.b.b.b.b0.e.b_2 {
    public final AudioListActivity activity;

    public AudioListActivityHolder(final AudioListActivity activity) {
        this.activity = activity;
    }
}
