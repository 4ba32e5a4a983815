/*
 * Handles the back button on the main screen. It either asks before leaving or goes straight to
 * the language list. The check runs on every click, so it always reflects the current typing,
 * folder contents and conversion flags.
 */
package app.convert;

import android.content.Intent;
import android.view.View;

import com.garsanor.bd.MainActivity;
import com.garsanor.bd.languagesListActivity;

import java.io.File;
import java.util.Objects;

public final class BackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Objects.requireNonNull(mainActivity);
        // Holds the app-private folder of extracted PDF files. File.list returns null when the
        // folder does not exist, and the next steps count that as zero files.
        File file = new File(mainActivity.getApplicationContext().getFilesDir().getAbsolutePath(), mainActivity.pdfsDirName);
        int length = mainActivity.textArea.getText().length();
        String[] list = file.list();
        int fileCount = list != null ? list.length : 0;
        // The leave dialog opens if any of these holds: typed text, leftover PDF files, a running
        // conversion, or a set cancel flag. Otherwise the user goes to the language list and this
        // activity closes.
        if (length > 0 || fileCount > 0 || mainActivity.isConverting || mainActivity.pdfConverter.cancelled.get()) {
            mainActivity.showLeaveDialog(0);
        } else {
            mainActivity.startActivity(new Intent(mainActivity, languagesListActivity.class));
            mainActivity.finish();
        }
    }
}
