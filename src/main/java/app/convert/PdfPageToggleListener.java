/*
 * Per-row click listener in the PDF page list. It reads the row's current position from the holder
 * at click time and records the checkbox state in adapter.checked. At that same index it puts
 * either the page file or the shared blank file into adapter.files, then restyles the checkbox to
 * match. Both lists must already have an entry at that position.
 */
package app.convert;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

/**
 * One row's checkbox: keeps its checked state, puts the page file (ticked) or blank.txt (unticked)
 * into the shared list at the row's position, and restyles the row.
 */
public final class PdfPageToggleListener implements View.OnClickListener {
    public final PdfListFragment.PdfListAdapter adapter;
    public final PdfListFragment.PdfListAdapter.PdfItemHolder holder;
    public final File blank;
    public final File page;

    public PdfPageToggleListener(PdfListFragment.PdfListAdapter adapter, PdfListFragment.PdfListAdapter.PdfItemHolder holder, File blank, File page) {
        this.adapter = adapter;
        this.holder = holder;
        this.blank = blank;
        this.page = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CheckBox checkBox = this.holder.checkBox;
        // Read at click time rather than when the listener was built, so a row that has moved
        // still writes to its own index. A holder with no position (-1) would make the set calls
        // throw.
        int position = this.holder.getAdapterPosition();
        boolean isChecked = checkBox.isChecked();
        adapter.checked.set(position, isChecked);
        if (isChecked) {
            adapter.files.set(position, this.page);
            checkBox.setTextColor(Color.WHITE);
            TextBuilderUtil.applyTint(adapter.context, R.color.white, checkBox);
            checkBox.setBackground(adapter.context.getResources().getDrawable(R.drawable.pdf_selected_page_background, null));
        } else {
            adapter.files.set(position, this.blank);
            checkBox.setTextColor(Color.BLACK);
            TextBuilderUtil.applyTint(adapter.context, R.color.selected_pdf_page, checkBox);
            checkBox.setBackground(adapter.context.getResources().getDrawable(R.drawable.pdf_background_uncheck, null));
        }
    }
}
