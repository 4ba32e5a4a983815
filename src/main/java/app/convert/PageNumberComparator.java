/*
 * Orders SelectableFileEntry items by the number in their names. extractNumber keeps every digit
 * and reads the result as one integer. For example, "Page (12).txt" gives 12, "a1b2" gives 12, and
 * a name with no digits gives 0.
 */
package app.convert;

import app.files.model.SelectableFileEntry;

import com.garsanor.bd.massOperationsActivity;

import java.util.Comparator;

public class PageNumberComparator implements Comparator<SelectableFileEntry> {
    public PageNumberComparator(massOperationsActivity massoperationsactivity) {
    }

    @Override
    public int compare(SelectableFileEntry first, SelectableFileEntry second) {
        return extractNumber(first.name) - extractNumber(second.name);
    }

    public int extractNumber(String name) {
        // All non-digit characters are removed wherever they appear. A digit string beyond int
        // range makes Integer.parseInt throw NumberFormatException.
        String digits = name.replaceAll("(\\D)", "");
        if (digits.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(digits);
    }
}
