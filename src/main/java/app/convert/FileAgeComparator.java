package app.convert;

import app.files.model.SelectableFileEntry;

import com.garsanor.bd.massOperationsActivity;

import java.util.Comparator;

public final class FileAgeComparator implements Comparator {
    public static final FileAgeComparator instance = new FileAgeComparator();

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = massOperationsActivity.DEFAULT_VALUE;
        // Orders newest first: a later lastModified on the first item returns -1. Testing the sign
        // avoids truncating the long difference to int.
        long lastModified = ((SelectableFileEntry) obj).file.lastModified() - ((SelectableFileEntry) obj2).file.lastModified();
        if (lastModified <= 0) {
            return lastModified == 0 ? 0 : 1;
        }
        return -1;
    }
}
