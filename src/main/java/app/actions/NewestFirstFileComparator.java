/*
 * Orders SelectableFileEntry items by file modification time, newest first; SingleFileFragment
 * uses it to sort the audio files.
 */
package app.actions;

import app.files.model.SelectableFileEntry;

import java.util.Comparator;

public final class NewestFirstFileComparator implements Comparator {
    public static final NewestFirstFileComparator INSTANCE = new NewestFirstFileComparator();

    @Override
    public final int compare(Object first, Object second) {
        SelectableFileEntry lhs = (SelectableFileEntry)first;
        SelectableFileEntry rhs = (SelectableFileEntry)second;
        // Equal times return 0. For example, times 1000 and 4000 give -3000, so the result is 1
        // and the second entry comes first.
        long diff = lhs.file.lastModified() - rhs.file.lastModified();
        return diff > 0L ? -1 : (diff == 0L ? 0 : 1);
    }
}
