/*
 * Click listener on the page list's master checkbox. It copies the master's state to every row of
 * the fragment's adapter, filling checked and files at each index. It restyles only the master
 * checkbox itself, then asks the adapter to rebind every row.
 */
package app.convert;

import android.graphics.Color;
import android.view.View;

import app.util.TextBuilderUtil;

import com.garsanor.bd.R;

import java.io.File;

/**
 * The master checkbox: ticks or unticks every page. A ticked page puts its file into the shared
 * list, an unticked one puts blank.txt there, and the rows are redrawn from the checked states.
 */
public final class SelectAllListener implements View.OnClickListener {
    public final PdfListFragment fragment;

    public SelectAllListener(PdfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PdfListFragment fragment = this.fragment;
        PdfListFragment.PdfListAdapter adapter = fragment.adapter;
        boolean isChecked = fragment.pdfMainCheckbox.isChecked();
        // One blank File is shared by every unticked row, and nothing here creates the file or
        // checks that it exists.
        File blank = new File(fragment.folder, "blank.txt");
        for (int k = 0; k < adapter.names.size(); k++) {
            adapter.checked.set(k, isChecked);
            // For example, ticking with names [a.txt, b.txt] sets files to folder/a.txt and
            // folder/b.txt, and unticking sets both to folder/blank.txt. The loop runs over names,
            // so checked and files must be at least as long.
            adapter.files.set(k, isChecked ? new File(fragment.folder, adapter.names.get(k)) : blank);
        }
        if (isChecked) {
            fragment.pdfMainCheckbox.setTextColor(Color.WHITE);
            TextBuilderUtil.applyTint(adapter.context, R.color.white, fragment.pdfMainCheckbox);
            fragment.pdfMainCheckbox.setBackground(adapter.context.getResources().getDrawable(R.drawable.pdf_selected_page_background, null));
        } else {
            fragment.pdfMainCheckbox.setTextColor(Color.BLACK);
            TextBuilderUtil.applyTint(adapter.context, R.color.selected_pdf_page, fragment.pdfMainCheckbox);
            fragment.pdfMainCheckbox.setBackground(adapter.context.getResources().getDrawable(R.drawable.pdf_background_uncheck, null));
        }
        adapter.notifyItemRangeChanged(0, adapter.names.size());
    }
}
