package app.convert;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class PdfExtractActivity extends b.b.c.j {
    public static final int R = 0;
    public b.m.b.q fragmentManager;
    public Context context;
    public c.d.c.g.c_2 converter;
    public EditText nameInput;
    public EditText textInput;
    public String[] fileNames;
    public String[] fileList;
    public String labelText;
    public String pageText;
    public String outputName;
    public String completionNotice;
    public TextView statusView;
    public String statusPrefix;
    public String statusSuffix;
    public Uri fileUri;
    public File outputDir;
    public FileWriter writer;
    public Thread worker;
    public ArrayList<String> pages;
    public InputStream input = null;
    public c.d.c.f.b_2 reader = null;
    public ArrayList<String> pendingFiles = new ArrayList<>();
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public AtomicBoolean finished = new AtomicBoolean(false);
    public int fileIndex = 0;
    public int pageCount = 1;

    public void showNoticeDialog() {
        b.b.c.i.a_2 builder = new b.b.c.i.a_2(this.context, com.garsanor.bd.R.style.modalWindow);
        builder.a.d = this.context.getResources().getString(com.garsanor.bd.R.string.notice);
        builder.a.f = this.context.getResources().getString(com.garsanor.bd.R.string.extractionAlert);
        builder.a.k = true;
        builder.c(this.context.getResources().getString(com.garsanor.bd.R.string.alertOk), StopDismissListener.INSTANCE);
        builder.a().show();
    }

    /**
     * Writes each page to "<page> (n).txt", numbering from i: starting at 3 with two pages gives
     * "(3)" and "(4)". FileWriter replaces any file with the same name.
     */
    public void writePages(int i) throws IOException {
        for (String page : this.pages) {
            this.pageText = this.context.getResources().getString(com.garsanor.bd.R.string.page);
            String path = this.outputDir + "/" + this.pageText + " (" + i + ").txt";
            this.outputName = path;
            FileWriter fileWriter = new FileWriter(path);
            this.writer = fileWriter;
            fileWriter.write(page);
            this.writer.close();
            i++;
        }
    }

    /**
     * Needs reader and input open. If a close throws, nothing after it is reset. A null listing
     * leaves pendingFiles as it was.
     */
    public void resetState() throws IOException {
        this.reader.close();
        this.input.close();
        this.cancelled.set(false);
        this.fileIndex = 0;
        this.pageCount = 1;
        this.fileList = this.outputDir.list();
        this.pages = new ArrayList<>();
        String[] names = this.fileList;
        if (names != null) {
            this.pendingFiles = new ArrayList<>(Arrays.asList(names));
        }
        runOnUiThread(new FragmentSwapTask(this));
    }

    public void cancelProcess() {
        String cancelMessage = this.context.getResources().getString(com.garsanor.bd.R.string.process_cancel);
        // Interrupting this thread and then sleeping throws at once, so the catch block interrupts
        // the worker.
        try {
            Thread.sleep(5L);
            Thread.currentThread().interrupt();
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            this.worker.interrupt();
            Log.e("##", " Thread interrupted: " + e.toString());
        }
        try {
            // finished is set before the streams close. An IOException on close skips the rest of
            // the reset. This touches views, so call it on the UI thread.
            this.finished.set(true);
            this.reader.close();
            this.input.close();
            this.converter = new c.d.c.g.c_2();
            this.fileIndex = 0;
            this.pageCount = 1;
            this.pages = new ArrayList<>();
            this.statusView.setClickable(false);
            this.statusView.setText(cancelMessage);
            this.nameInput.getText().clear();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
