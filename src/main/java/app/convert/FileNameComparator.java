package app.convert;

import app.files.model.SelectableFileEntry;

import com.garsanor.bd.playListActivity;

import java.util.Comparator;

/**
 * Orders the playlist's files by page number, the same way PageNumberComparator orders them on the
 * mass-operations screen.
 */
public class FileNameComparator implements Comparator<SelectableFileEntry> {
    public FileNameComparator(playListActivity playlistactivity) {
    }

    @Override
    public int compare(SelectableFileEntry first, SelectableFileEntry second) {
        return extractNumber(first.name) - extractNumber(second.name);
    }

    /**
     * All digits in the name are joined, so "Page (12).wav" gives 12 and a name with no digits
     * gives 0.
     */
    public int extractNumber(String name) {
        String digits = name.replaceAll("(\\D)", "");
        if (digits.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(digits);
    }
}
