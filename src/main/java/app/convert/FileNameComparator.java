/*
 * Adds no ordering of its own: the constructor ignores the playlist activity and passes null to
 * PageNumberComparator.
 */
package app.convert;

import com.garsanor.bd.playListActivity;

/**
 * Orders the playlist's files by page number, the same way PageNumberComparator orders them on the
 * mass-operations screen.
 */
public class FileNameComparator extends PageNumberComparator {
    public FileNameComparator(playListActivity activity) {
        super(null);
    }
}
