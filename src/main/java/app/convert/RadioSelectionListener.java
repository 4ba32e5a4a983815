/*
 * Reacts to the merge or list radio choice. option1 sets MainActivity's isMergeOption and clears
 * isListOption, option2 does the reverse, and both show the adapter's select-all checkbox.
 */
package app.convert;

import android.view.View;
import android.widget.RadioGroup;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;

public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final PdfListFragment fragment;
    public RadioSelectionListener(PdfListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        if (checkedId == R.id.option1) {
            this.fragment.adapter.checkAll.setVisibility(View.VISIBLE);
            ((MainActivity) this.fragment.requireContext()).isMergeOption = true;
            ((MainActivity) this.fragment.requireContext()).isListOption = false;
        } else if (checkedId == R.id.option2) {
            this.fragment.adapter.checkAll.setVisibility(View.VISIBLE);
            ((MainActivity) this.fragment.requireContext()).isMergeOption = false;
            ((MainActivity) this.fragment.requireContext()).isListOption = true;
        }
        // This runs for any checked id, and ids other than the two options leave the flags as they
        // were. The fragment must be attached and its adapter set before every row is rebound.
        this.fragment.adapter.notifyItemRangeChanged(0, this.fragment.adapter.names.size());
    }
}
