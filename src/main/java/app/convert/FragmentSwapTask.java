/*
 * Runnable posted once extraction ends. It packs the activity's pendingFiles and pdfsDirName into
 * a Bundle and puts a new PdfListFragment in place of whatever is in fragmentContainer. It then
 * re-enables the convert button. The activity's context must be the MainActivity, or the cast
 * fails.
 */
package app.convert;

import android.os.Bundle;

import com.garsanor.bd.MainActivity;

/**
 * Shows the extracted pages as a checkable list in the main screen's fragment container, and
 * makes convert clickable again. It touches views, so it runs on the UI thread.
 */
public final class FragmentSwapTask implements Runnable {
    public final PdfExtractActivity activity;

    public FragmentSwapTask(PdfExtractActivity pdfExtractActivity) {
        this.activity = pdfExtractActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // param1 gives the list its row names and param2 the subfolder.
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("param1", activity.pendingFiles);
        arguments.putString("param2", activity.pdfsDirName);
        PdfListFragment pdfListFragment = new PdfListFragment();
        pdfListFragment.setArguments(arguments);
        // commit only schedules the transaction, so the new fragment appears after this runnable
        // returns.
        activity.fragmentManager.beginTransaction().replace(com.garsanor.bd.R.id.fragmentContainer, pdfListFragment).commit();
        ((MainActivity) activity.context).convertButton.setClickable(true);
    }
}
