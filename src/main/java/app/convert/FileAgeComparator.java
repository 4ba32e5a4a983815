/*
 * Sorts SelectableFileEntry items newest first by their file's last-modified time. For example,
 * with times 2000 and 1000 the difference is 1000, so the method returns -1 and the newer entry
 * goes first.
 */
package app.convert;

import app.files.model.SelectableFileEntry;

import java.util.Comparator;

public final class FileAgeComparator implements Comparator {
    public static final FileAgeComparator instance = new FileAgeComparator();

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        long diff = ((SelectableFileEntry) first).file.lastModified() - ((SelectableFileEntry) second).file.lastModified();
        if (diff <= 0) {
            return diff == 0 ? 0 : 1;
        }
        return -1;
    }
}
