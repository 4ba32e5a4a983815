/*
 * Drives PDF import on the main screen under Robolectric. Setup writes a small PDF with PDFBox,
 * registers GatedPicker as the document provider and starts MainActivity. Each test imports the
 * file, waits for the activity's extraction thread, then works the page list (row check boxes, the
 * main box, the merge and list options) and checks the WAVs, toasts and leftover files. Expected
 * audio comes from the activity's own text-to-speech engine, so outputs compare byte for byte. The
 * test and the provider share the static gate: holdExtraction must come before importFile, and
 * awaitExtraction opens the gate and joins the thread.
 */
package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsanor.bd.standins.DocumentPickerProvider;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: a PDF picked from the add menu, its pages listed, then converted merged or one file per page. */
@Config(qualifiers = "w360dp-h740dp")
public class PdfImportTest extends AppTestBase {
    /**
     * The document picker stand-in with a gate: opening a document waits until the gate opens, so
     * that a tap or the add menu surely lands while the extraction runs. It takes the stand-in's
     * authority, so uriFor(file) reaches it.
     */
    public static class GatedPicker extends DocumentPickerProvider {
        /**
         * Static because Robolectric builds the provider, not the test. Setup replaces it for each
         * test. A count of zero lets openFile through at once; a count of one blocks it until
         * countDown.
         */
        static CountDownLatch gate;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // An await that times out returns false, which is ignored here, so after 30
                // seconds the document is opened with the gate still closed.
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new FileNotFoundException("interrupted");
            }
            return super.openFile(uri, mode);
        }
    }

    MainActivity activity;
    File pdf;

    @Before
    public void threePagePdf() throws Exception {
        // The gate is open by default, so importPdf runs straight through. A fresh latch for each
        // test keeps a gate left closed by one test from holding the next.
        GatedPicker.gate = new CountDownLatch(0);
        // Registered before startMain, so the first document the activity opens already goes
        // through the gate.
        Robolectric.setupContentProvider(GatedPicker.class, DocumentPickerProvider.AUTHORITY);
        pdf = makePdf("Alpha one.", "Bravo two.", "Charlie three.");
        activity = startMain();
    }

    /** Writes a PDF with the text of each page in lines of up to 90 characters. */
    static File makePdf(String... pages) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // PdfBox-Android needs its resource loader set up before a font such as Helvetica is used.
        PDFBoxResourceLoader.init(context);
        // Always the same name, so a test that calls makePdf again overwrites the setup's file.
        // The outputs Book.wav and Book - Page (n).wav take their base name Book from it.
        File file = new File(context.getCacheDir(), "Book.pdf");
        try (PDDocument document = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 10);
                    stream.setLeading(12);
                    // The first line starts 72 points from the left and 700 from the bottom.
                    // Leading 12 is the step each newLine moves down.
                    stream.newLineAtOffset(72, 700);
                    // Cuts the text into lines of at most 90 characters, each ended by newLine.
                    // For example, 200 characters give 0-90, 90-180 and 180-200, three lines. An
                    // empty string writes a blank page.
                    for (int start = 0; start < text.length(); start += 90) {
                        stream.showText(text.substring(start, Math.min(text.length(), start + 90)));
                        stream.newLine();
                    }
                    stream.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    /** Holds the extraction before it reads the document, until awaitExtraction. */
    void holdExtraction() {
        // Must run before importFile: the latch of one makes openFile wait, so the test can act
        // while extraction is under way.
        GatedPicker.gate = new CountDownLatch(1);
    }

    void awaitExtraction() throws InterruptedException {
        // Opens the gate, then waits up to 30 seconds for the extraction thread. The join returns
        // quietly on timeout, and settle then runs what the thread posted to the main looper.
        GatedPicker.gate.countDown();
        activity.pdfConverter.extractThread.join(30_000);
        settle();
    }

    void importPdf() throws InterruptedException {
        importFile(activity, pdf);
        awaitExtraction();
    }

    /** Taps the add menu: true if it opened the picker. */
    boolean addOpensThePicker() {
        activity.findViewById(R.id.add).performClick();
        settle();
        // Takes the request off Robolectric's queue, so a later call sees only a newer one. It is
        // null when the add menu started no activity for result, as when it shows the alert
        // instead.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next != null && Intent.ACTION_GET_CONTENT.equals(next.intent.getAction());
    }

    /** The rows of the page list as drawn: "Page (1) [x]" for a ticked row. */
    List<String> rows() {
        // Lets the RecyclerView lay out its rows first. getChildCount counts only rows laid out,
        // so a list longer than the screen gives fewer rows than pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.fragList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.check_Box);
            // For example, an unticked second row gives "Page (2) [ ]".
            rows.add(box.getText() + (box.isChecked() ? " [x]" : " [ ]"));
        }
        return rows;
    }

    /**
     * The index counts laid-out children from the top of the list as shown, and clicking the
     * CheckBox toggles that page.
     */
    void tapRow(int row) {
        RecyclerView list = activity.findViewById(R.id.fragList);
        list.getChildAt(row).findViewById(R.id.check_Box).performClick();
    }

    void convert() {
        tapConvert(activity);
        settle();
    }

    /** The WAV the engine makes of this text, to compare with a converted file. */
    byte[] spoken(String text) throws Exception {
        return Files.readAllBytes(speak(text).toPath());
    }

    File speak(String text) {
        File file = new File(activity.getCacheDir(), "expected.wav");
        // Drops any listener the app set, so it is not called for this synthesis. Every call
        // writes the same expected.wav, so its contents must be read before the next speak.
        activity.tts.setOnUtteranceProgressListener(null);
        activity.tts.synthesizeToFile(text, null, file, "expected");
        settle();
        return file;
    }

    File pdfsDir() {
        // The import keeps one Page (n).txt per page here while the list is open. The tests expect
        // it empty once the list is converted or cancelled.
        return new File(activity.getFilesDir(), "pdfs");
    }

    @Test
    public void importListsEveryPageTickedInPageOrder() throws Exception {
        holdExtraction();
        importFile(activity, pdf);
        // While the gate holds extraction, the progress label shows, the text area is hidden and
        // convert cannot be clicked.
        assertEquals(View.VISIBLE, activity.pdfTextView.getVisibility());
        assertEquals(View.INVISIBLE, activity.textArea.getVisibility());
        assertFalse(activity.convertButton.isClickable());
        awaitExtraction();

        // Page files hold the page text with its line breaks, hence the trim.
        assertEquals("Alpha one.", new String(Files.readAllBytes(new File(pdfsDir(), "Page (1).txt").toPath())).trim());
        assertEquals("Charlie three.", new String(Files.readAllBytes(new File(pdfsDir(), "Page (3).txt").toPath())).trim());
        // Exactly one file per page and nothing else.
        assertEquals(3, pdfsDir().list().length);
        assertEquals(Arrays.asList("Page (1) [x]", "Page (2) [x]", "Page (3) [x]"), rows());
        // Merge (option1) is the option chosen on a fresh list.
        assertTrue(((RadioButton) activity.findViewById(R.id.option1)).isChecked());
        assertTrue(activity.isMergeOption);
        // Once extraction ends, the label goes and convert can be clicked again.
        assertEquals(View.INVISIBLE, activity.pdfTextView.getVisibility());
        assertTrue(activity.convertButton.isClickable());
    }

    @Test
    public void mergeSpeaksTickedPagesInOrderIntoOneFile() throws Exception {
        importPdf();
        // Unticks Page (2). The merged speech is then pages 1 and 3, each page's text followed by
        // a line break, spoken as one text, so the whole WAV equals the engine's file for that
        // string.
        tapRow(1);
        convert();

        File wav = new File(books(), "Book.wav");
        assertArrayEquals(spoken("Alpha one.\nCharlie three.\n"), Files.readAllBytes(wav.toPath()));
        // Converting closes the page list, shows and records the output name, and deletes the page
        // files.
        assertNull(activity.findViewById(R.id.fragList));
        assertEquals("Book.wav", activity.outputView.getText().toString());
        assertEquals("Book.wav", activity.languageManager.getLatestFileName(activity));
        assertEquals(0, pdfsDir().list().length);
    }

    @Test
    public void listMakesAFolderWithOneFilePerTickedPage() throws Exception {
        // A long third page, written as many 90-character lines, so the app speaks it in more than
        // one piece.
        pdf = makePdf("Alpha one.", "Bravo two.", ConvertTest.sentences("Charlie", 4200));
        importPdf();
        // As the app reads a page: its lines, each with its line break.
        String longPage = new String(Files.readAllBytes(new File(pdfsDir(), "Page (3).txt").toPath()));
        // The page's length lies between 3500 and 7000, so a cut at 3500 gives the two pieces
        // compared below.
        assertTrue(longPage.length() > 3500 && longPage.length() < 7000);
        // option2 makes one file per ticked page instead of one merged file.
        activity.findViewById(R.id.option2).performClick();
        tapRow(1);
        // Counted before convert, so exactly one new toast, the success one, is checked.
        int toasts = ShadowToast.shownToastCount();
        convert();

        // The list output goes into an app external folder named after the title, Book.
        File folder = activity.getExternalFilesDir("Book");
        String[] names = sorted(folder);
        assertArrayEquals(new String[]{"Book - Page (1).wav", "Book - Page (3).wav"}, names);
        // Page 1 is short, so its WAV is the engine's file for its text as it stands.
        assertArrayEquals(spoken("Alpha one."), Files.readAllBytes(new File(folder, names[0]).toPath()));
        // The long page is its two pieces spoken in text order, in one WAV with its sizes right.
        byte[] first = ConvertTest.samples(speak(longPage.substring(0, 3500)));
        byte[] second = ConvertTest.samples(speak(longPage.substring(3500)));
        // The samples of the two pieces joined. With 100 and 60 bytes, expected is 160 bytes, with
        // the second piece at 100 to 159.
        byte[] expected = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, expected, first.length, second.length);
        assertArrayEquals(expected, ConvertTest.samples(new File(folder, names[1])));
        // The app's working folders ArrayAudios and convertedFiles are left empty, like the page
        // folder.
        assertEquals(0, new File(activity.getFilesDir(), "ArrayAudios").list().length);
        assertEquals(0, new File(activity.getFilesDir(), "convertedFiles").list().length);
        assertEquals(0, pdfsDir().list().length);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.successful), toast());
        assertEquals("Book", activity.outputView.getText().toString());
        // Tapping the output name opens the folder in playListActivity through DIR_PATH.
        activity.outputView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(playListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(folder.getAbsolutePath(), next.getStringExtra("DIR_PATH"));
    }

    @Test
    public void checkboxesPickPagesAndNoneTickedTicksAllAgain() throws Exception {
        importPdf();
        // Unticks Page (1) only.
        tapRow(0);
        assertEquals(Arrays.asList("Page (1) [ ]", "Page (2) [x]", "Page (3) [x]"), rows());
        CheckBox all = activity.findViewById(R.id.pdf_main_checkbox);
        // With a row unticked, the main box's first click unticks every row and the second ticks
        // them all again.
        all.performClick();
        assertEquals(Arrays.asList("Page (1) [ ]", "Page (2) [ ]", "Page (3) [ ]"), rows());
        all.performClick();
        assertEquals(Arrays.asList("Page (1) [x]", "Page (2) [x]", "Page (3) [x]"), rows());
        // A third click leaves no page ticked, the case convert must refuse.
        all.performClick();

        convert();
        // Refused with the no_choose_item toast. Every row and the main box are ticked again, and
        // nothing is written to books().
        assertEquals(activity.getString(R.string.no_choose_item), toast());
        assertEquals(Arrays.asList("Page (1) [x]", "Page (2) [x]", "Page (3) [x]"), rows());
        assertTrue(all.isChecked());
        assertEquals(0, books().list().length);
    }

    @Test
    public void cancellingTheListDeletesThePagesAndTextConvertsPlain() throws Exception {
        importPdf();
        // A file out1.txt in the files folder, which cancelling the list must delete along with
        // the page files.
        File merged = new File(activity.getFilesDir(), "out1.txt");
        assertTrue(merged.createNewFile());
        activity.findViewById(R.id.listCancel).performClick();
        settle();
        // Confirms the cancel in the dialog it shows.
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, pdfsDir().list().length);
        assertFalse(merged.exists());
        assertNull(activity.findViewById(R.id.fragList));
        // The screen is back to plain text entry with an empty title. The conversion below checks
        // that the text path still works after a cancelled list.
        assertEquals(View.VISIBLE, activity.textArea.getVisibility());
        assertEquals("", activity.titleField.getText().toString());
        activity.titleField.setText("Note");
        activity.textArea.setText("Plain words.");
        convert();
        File wav = new File(books(), "Note.wav");
        assertArrayEquals(spoken("Plain words."), Files.readAllBytes(wav.toPath()));
    }

    @Test
    public void tappingTheLabelCancelsTheExtraction() throws Exception {
        holdExtraction();
        importFile(activity, pdf);
        // The label tap takes effect at once, while extraction is still held at the gate.
        activity.pdfTextView.performClick();
        assertEquals(activity.getString(R.string.process_cancel), activity.pdfTextView.getText().toString());
        // Released after the cancel. No page files or list are left, the label keeps its text, and
        // the add menu works again.
        awaitExtraction();

        assertEquals(0, pdfsDir().list().length);
        assertNull(activity.findViewById(R.id.fragList));
        assertEquals(activity.getString(R.string.process_cancel), activity.pdfTextView.getText().toString());
        assertTrue(addOpensThePicker());
    }

    @Test
    public void addMenuDuringExtractionShowsTheNotice() throws Exception {
        holdExtraction();
        importFile(activity, pdf);
        // While extraction runs, add shows the extractionAlert notice instead of starting the
        // picker.
        assertFalse(addOpensThePicker());
        assertEquals(activity.getString(R.string.extractionAlert), alertMessage(latestAlert()));
        // Releases the gate so the thread ends within this test.
        awaitExtraction();
    }

    @Test
    public void pagesTickedAgainStayInPageOrderPastNine() throws Exception {
        // Eleven pages. Ordered as text, Page (10) and Page (11) would come before Page (2), so
        // the merged speech shows whether page order is kept.
        pdf = makePdf("One.", "Two.", "Three.", "Four.", "Five.", "Six.", "Seven.", "Eight.", "Nine.", "Ten.", "Eleven.");
        importPdf();
        // All rows start ticked, so this click unticks them all. The refused convert then ticks
        // them all again.
        activity.findViewById(R.id.pdf_main_checkbox).performClick();
        convert();
        assertEquals(activity.getString(R.string.no_choose_item), toast());
        // Unticks Page (1), leaving pages 2 to 11 in one merged file.
        tapRow(0);
        convert();

        File wav = new File(books(), "Book.wav");
        assertArrayEquals(spoken("Two.\nThree.\nFour.\nFive.\nSix.\nSeven.\nEight.\nNine.\nTen.\nEleven.\n"), Files.readAllBytes(wav.toPath()));
    }

    @Test
    public void untitledListGetsANewFolderBesideAnExistingOne() throws Exception {
        // A List_0 folder that already holds a file.
        File old = new File(activity.getExternalFilesDir("List_0"), "old.wav");
        assertTrue(old.createNewFile());
        importPdf();
        // With an empty title, the folder takes a List_ name and its files the base name file.
        activity.titleField.setText("");
        activity.findViewById(R.id.option2).performClick();
        // Unticks pages 2 and 3, leaving Page (1) only.
        tapRow(1);
        tapRow(2);
        convert();

        String folder = activity.outputView.getText().toString();
        // List_0 is not reused: the new folder is List_0_ followed by digits, and List_0 keeps
        // only old.wav.
        assertTrue(folder, folder.matches("List_0_[0-9]+"));
        assertArrayEquals(new String[]{"file - Page (1).wav"}, activity.getExternalFilesDir(folder).list());
        assertArrayEquals(new String[]{"old.wav"}, old.getParentFile().list());
    }

    @Test
    public void anUnreadablePdfCanBeCancelledAndAnotherPicked() throws Exception {
        // Overwrites the setup's PDF with bytes that are not a PDF, so extraction fails: no list
        // shows and convert stays unclickable.
        Files.write(pdf.toPath(), "not a pdf".getBytes());
        importPdf();
        assertNull(activity.findViewById(R.id.fragList));
        assertFalse(activity.convertButton.isClickable());

        // The label still cancels, and the add menu opens the picker again.
        activity.pdfTextView.performClick();
        assertEquals(activity.getString(R.string.process_cancel), activity.pdfTextView.getText().toString());
        assertTrue(addOpensThePicker());
    }
}
