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
            ((MainActivity) this.fragment.h0()).isMergeOption = true;
            ((MainActivity) this.fragment.h0()).isListOption = false;
        } else if (checkedId == R.id.option2) {
            this.fragment.adapter.checkAll.setVisibility(View.VISIBLE);
            ((MainActivity) this.fragment.h0()).isMergeOption = false;
            ((MainActivity) this.fragment.h0()).isListOption = true;
        }
        this.fragment.adapter.g(0, this.fragment.adapter.names.size());
    }
}
