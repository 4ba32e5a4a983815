/*
 * Base activity that holds the PDF text-extraction state. writePages saves each extracted page as
 * a numbered text file in pdfTempDir. resetState closes the open document, lists and sorts those
 * files and swaps in the next fragment. cancelProcess stops the extraction thread and clears the
 * same counters. Both reset methods set fileIndex to 0 and pageCount to 1, so the next document
 * starts from the first page.
 */
package app.convert;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

public class PdfExtractActivity extends AppCompatActivity {
    public static final int R = 0;
    public FragmentManager fragmentManager;
    public Context context;
    public PDFTextStripper converter;
    public EditText titleField;
    public EditText textArea;
    public String[] tempFileNames;
    public String[] fileList;
    public String labelText;
    public String pageText;
    public String outputName;
    public String completionNotice;
    public TextView pdfTextView;
    public String statusPrefix;
    public String statusSuffix;
    public Uri uri;
    public String fileName;
    public String pdfsDirName;
    public File pdfTempDir;
    public FileWriter writer;
    public Thread extractThread;
    public ArrayList<String> pages;
    public InputStream input = null;
    public PDDocument reader = null;
    public ArrayList<String> pendingFiles = new ArrayList<>();
    /**
     * cancelled and finished are atomic, so the extraction thread and the UI thread can read and
     * change them without a lock.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public AtomicBoolean finished = new AtomicBoolean(false);
    public int fileIndex = 0;
    public int pageCount = 1;

    /**
     * A cancelable notice dialog whose single OK button only dismisses it.
     */
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, com.garsanor.bd.R.style.modalWindow);
        builder.setTitle(this.context.getResources().getString(com.garsanor.bd.R.string.notice));
        builder.setMessage(this.context.getResources().getString(com.garsanor.bd.R.string.extractionAlert));
        builder.setCancelable(true);
        builder.setPositiveButton(this.context.getResources().getString(com.garsanor.bd.R.string.alertOk), DismissListener.INSTANCE);
        builder.create().show();
    }

    /**
     * Writes each entry of pages to "<pdfTempDir>/<page label> (i).txt", counting up from the
     * given i. With i = 1 and three pages, the names end in (1), (2) and (3). outputName and
     * writer keep the last file written.
     */
    public void writePages(int i) throws IOException {
        for (String page : this.pages) {
            this.pageText = this.context.getResources().getString(com.garsanor.bd.R.string.page);
            String path = this.pdfTempDir + "/" + this.pageText + " (" + i + ").txt";
            this.outputName = path;
            FileWriter fileWriter = new FileWriter(path);
            this.writer = fileWriter;
            try {
                fileWriter.write(page);
            } finally {
                // Closing in finally releases each file even when write throws. The exception
                // still propagates, and later pages are not written.
                this.writer.close();
            }
            i++;
        }
    }

    /**
     * reader and input must both be open and non-null here, since they are closed before anything
     * else.
     */
    public void resetState() throws IOException {
        this.reader.close();
        this.input.close();
        this.cancelled.set(false);
        this.fileIndex = 0;
        this.pageCount = 1;
        this.fileList = this.pdfTempDir.list();
        this.pages = new ArrayList<>();
        String[] names = this.fileList;
        if (names != null) {
            // The listing is in no set order: the rows follow the page numbers
            Arrays.sort(names, Comparator.comparingInt(new PageNumberComparator(null)::extractNumber));
            this.pendingFiles = new ArrayList<>(Arrays.asList(names));
        }
        // The fragment change touches views, so it is posted to the UI thread.
        runOnUiThread(new FragmentSwapTask(this));
    }

    public void cancelProcess() {
        String cancelMessage = this.context.getResources().getString(com.garsanor.bd.R.string.process_cancel);
        try {
            Thread.sleep(5L);
            // Interrupting the current thread makes the next sleep throw at once. The catch then
            // runs and interrupts extractThread.
            Thread.currentThread().interrupt();
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            this.extractThread.interrupt();
            Log.e("##", " Thread interrupted: " + e.toString());
        }
        try {
            // finished goes true and cancelled is cleared, so loops that check these flags stop
            // without treating the stop as a pending cancel. The view changes below require the UI
            // thread.
            this.finished.set(true);
            this.cancelled.set(false);
            // Before the document is loaded there is nothing to close yet
            if (this.reader != null) {
                this.reader.close();
                this.input.close();
            }
            this.converter = new PDFTextStripper();
            this.fileIndex = 0;
            this.pageCount = 1;
            this.pages = new ArrayList<>();
            this.pdfTextView.setClickable(false);
            this.pdfTextView.setText(cancelMessage);
            this.titleField.getText().clear();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
