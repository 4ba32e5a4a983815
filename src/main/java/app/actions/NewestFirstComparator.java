/*
 * Orders FileEntry items by file modification time, newest first; EachFileFragment uses it to sort
 * the playlist folders.
 */
package app.actions;

import app.files.model.FileEntry;

import java.util.Comparator;

public final class NewestFirstComparator implements Comparator {
    public static final NewestFirstComparator INSTANCE = new NewestFirstComparator();

    @Override 
    public final int compare(Object first, Object second) {
        FileEntry o1 = (FileEntry)first;
        FileEntry o2 = (FileEntry)second;
        // Only the sign of the long difference is used, so no int truncation happens. For example,
        // times 5000 and 2000 give 3000, so the first entry sorts before the second.
        long diff = o1.file.lastModified() - o2.file.lastModified();
        return diff > 0L ? -1 : (diff == 0L ? 0 : 1);
    }
}
