/*
 * Input filter for the main screen's text fields that rejects blocked text as it is typed or
 * pasted.
 */
package app.convert;

import android.text.InputFilter;
import android.text.Spanned;

import com.garsanor.bd.MainActivity;

import java.util.Objects;

public final class TextFilter implements InputFilter {
    public final MainActivity activity;

    public TextFilter(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // Drops typed input that occurs in the activity's filter string.
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);
        if (source != null) {
            String blocked = mainActivity.colonSeparator;
            String empty = "";
            // The test asks whether the blocked string contains the whole incoming chunk. If the
            // blocked string were "ab", typing "a" would be dropped but pasting "xa" would pass.
            // An empty chunk, as on deletion, also matches, and returning "" leaves the deletion
            // unchanged.
            if (blocked.contains("" + source)) {
                return empty;
            }
        }
        // In the InputFilter contract, null accepts the source text unchanged.
        return null;
    }
}
