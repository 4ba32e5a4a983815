/*
 * Click listener that passes every tap on its view to the activity's cancelProcess, with no check
 * of its own on whether extraction is running.
 */
package app.convert.core;

import android.view.View;

import app.convert.PdfExtractActivity;

/**
 * A tap on the status label while pages are being extracted cancels the extraction.
 */
public final class PdfViewClickListener implements View.OnClickListener {
    public final PdfExtractActivity activity;

    public PdfViewClickListener(PdfExtractActivity pdfExtractActivity) {
        this.activity = pdfExtractActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.cancelProcess();
    }
}
