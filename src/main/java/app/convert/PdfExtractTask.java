/*
 * Extracts a picked PDF page by page into the activity's shared fields, on a background thread. It
 * opens the document from activity.uri and runs one PDFTextStripper over a single page at a time.
 * Each page's text is appended to activity.pages and a label update is posted. Only after the loop
 * finishes uncancelled does it call writePages and then resetState, in that order. The finished
 * flag and thread interruption are checked before each page and again before writing.
 */
package app.convert;

import android.util.Log;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.util.ArrayList;

/**
 * The extraction thread. Reads the text of every page of the picked PDF, writes the pages into
 * the pdfs folder and hands the list over to resetState. A cancel (finished set, or this thread
 * interrupted) stops it before the next page and nothing is written.
 */
public final class PdfExtractTask implements Runnable {
    public final PdfExtractActivity activity;

    public PdfExtractTask(PdfExtractActivity pdfExtractActivity) {
        this.activity = pdfExtractActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // Until this document loads none is open, which cleanupFiles takes as an extraction to cancel
            activity.reader = null;
            activity.input = activity.context.getContentResolver().openInputStream(activity.uri);
            activity.reader = PDDocument.load(activity.input);
            activity.converter = new PDFTextStripper();
            activity.pages = new ArrayList<>();
            int pageTotal = activity.reader.getNumberOfPages();
            activity.statusPrefix = activity.context.getResources().getString(com.garsanor.bd.R.string.page) + " ";
            activity.statusSuffix = " / " + pageTotal;
            for (int i = 0; i < pageTotal; i++) {
                if (activity.finished.get() || Thread.currentThread().isInterrupted()) {
                    return;
                }
                // Zero-based index of the page about to be read, set before its text is extracted.
                activity.fileIndex = i;
                // PdfBox numbers pages from 1
                activity.converter.setStartPage(i + 1);
                activity.converter.setEndPage(i + 1);
                // Each getText call reads only the one page set by the two setters, so pages holds
                // one entry per page, in order.
                activity.pages.add(activity.converter.getText(activity.reader));
                // For a 12-page file the third pass (i = 2) builds the page prefix followed by "3
                // / 12".
                activity.labelText = activity.statusPrefix + (i + 1) + activity.statusSuffix;
                // The label is a view, so it is updated on the UI thread; a cancel keeps its message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.finished.get()) {
                            activity.pdfTextView.setText(activity.labelText);
                        }
                    }
                });
            }
            if (activity.finished.get() || Thread.currentThread().isInterrupted()) {
                return;
            }
            // Pages are numbered from pageCount: "<page> (1).txt" is the first page.
            activity.writePages(activity.pageCount);
            activity.resetState();
        } catch (Exception e) {
            // Any exception from opening, loading or reading ends the run with this log line, and
            // writePages and resetState are then not reached.
            Log.e("##", " Error on pdf extraction: " + e.toString());
        }
    }
}
