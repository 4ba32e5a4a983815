/*
 * Closes the PDF list fragment once the user confirms. It empties the fragment's PDF folder in app
 * file storage, deletes its output text file, removes the fragment, and then resets the title
 * field, the text area and the activity's mode flags.
 */
package app.convert;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.garsanor.bd.MainActivity;

import java.io.File;

public final class ConfirmCloseListener implements DialogInterface.OnClickListener {
    public final PdfListFragment fragment;
    public ConfirmCloseListener(PdfListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PdfListFragment fragment = this.fragment;
        // Both paths come from the fragment's pdfDirName and outputFileName fields, which start as
        // pdfs and out1.txt.
        File pdfDir = new File(fragment.requireContext().getApplicationContext().getFilesDir(), fragment.pdfDirName);
        File outputFile = new File(fragment.requireContext().getApplicationContext().getFilesDir(), fragment.outputFileName);
        if (pdfDir.exists()) {
            // list() gives null when the folder cannot be read. Only the direct entries are
            // deleted, and the folder itself stays.
            String[] children = pdfDir.list();
            if (children != null) {
                // Stops deleting after the first failed delete
                boolean deleted = true;
                for (String child : children) {
                    if (deleted) {
                        deleted = new File(pdfDir, child).delete();
                    }
                }
            }
        }
        if (outputFile.exists() && outputFile.delete()) {
            Log.i("-->", "file deleted");
        }
        // From here on the fragment must still be attached and its context must be a MainActivity.
        // Any exception is logged, and the resets after the failing step are skipped.
        try {
            androidx.fragment.app.FragmentManager fragmentManager = fragment.requireFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // textInput holds the activity's title field, set in the fragment's onCreate, so this
            // clears the title, and outputInput, the activity's text area, is shown again.
            EditText textInput = fragment.textInput;
            if (textInput != null) {
                textInput.getText().clear();
            }
            fragment.outputInput.setVisibility(View.VISIBLE);
            ((MainActivity) fragment.requireContext()).isPdfMode = false;
            ((MainActivity) fragment.requireContext()).isConverting = false;
            ((MainActivity) fragment.requireContext()).isMergeMode = false;
            ((MainActivity) fragment.requireContext()).isListMode = false;
            Log.i("fragment ", "manual closed");
        } catch (Exception e) {
            Log.e("ERROR ", "On frag remove " + e.toString());
        }
    }
}
