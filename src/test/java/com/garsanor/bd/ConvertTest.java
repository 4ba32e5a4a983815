package com.garsanor.bd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.garsanor.bd.standins.ShadowEspeakTextToSpeech;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Typed text and .txt files become spoken WAV files (issue 3). */
public class ConvertTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The sample bytes of a RIFF/WAVE file whose two size fields match its length. */
    static byte[] samples(File wav) throws IOException {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // RIFF stores its size fields little-endian.
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        // The RIFF size counts everything after the "RIFF" tag and that size field. A 1044-byte
        // file must therefore say 1036.
        assertEquals(bytes.length - 8, header.getInt(4));
        // Chunks begin after the 12-byte RIFF header and "WAVE" tag.
        int chunk = 12;
        while (!new String(bytes, chunk, 4, StandardCharsets.US_ASCII).equals("data")) {
            // Each chunk is a 4-byte id, a 4-byte size and its body, so a 16-byte fmt chunk at 12
            // moves the search to 12 + 8 + 16 = 36. A file with no data chunk ends in an
            // out-of-range exception.
            chunk += 8 + header.getInt(chunk + 4);
        }
        // The data chunk must run exactly to the end of the file.
        assertEquals(bytes.length - chunk - 8, header.getInt(chunk + 4));
        return Arrays.copyOfRange(bytes, chunk + 8, bytes.length);
    }

    static boolean isSpeech(byte[] samples) {
        // Samples are read as signed 16-bit little-endian values, and a trailing odd byte is
        // ignored.
        ByteBuffer buffer = ByteBuffer.wrap(samples).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 2) {
            // Any sample louder than 1000 in magnitude counts as speech, so silence or faint noise
            // returns false.
            if (Math.abs(buffer.getShort()) > 1000) {
                return true;
            }
        }
        return false;
    }

    static String sentences(String word, int length) {
        StringBuilder text = new StringBuilder();
        // Appends numbered sentences until the text is at least as long as asked, then cuts it,
        // possibly mid-word. For example, ("Alpha", 20) gives "Alpha 0. Alpha 1. Al".
        for (int i = 0; text.length() < length; i++) {
            text.append(word).append(' ').append(i).append(". ");
        }
        return text.substring(0, length);
    }

    @Test
    public void typedTextBecomesTheLatestSpokenFile() throws IOException {
        MainActivity main = startMain();
        convert(main, "Greeting", "Hello there. This is a short text.");
        // tapConvert does not settle, so the screen is still in its converting state here.
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        assertEquals(View.VISIBLE, main.convertBarMessage.getVisibility());
        assertEquals(main.getString(R.string.Converting), main.convertBarMessage.getText().toString());
        settle();

        assertEquals(Arrays.asList("Greeting.wav"), Arrays.asList(books().list()));
        assertTrue(isSpeech(samples(new File(books(), "Greeting.wav"))));
        assertEquals("Greeting.wav", main.outputView.getText().toString());
        assertEquals(View.VISIBLE, main.playButton.getVisibility());
        assertEquals(View.INVISIBLE, main.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, main.convertBarMessage.getVisibility());
        assertEquals(main.getString(R.string.successful), toast());
        assertEquals(View.VISIBLE, main.titleField.getVisibility());
        assertEquals(View.VISIBLE, main.textArea.getVisibility());
        // A successful conversion empties the text area and lets convert be tapped again.
        assertEquals("", main.textArea.getText().toString());
        assertTrue(main.convertButton.isClickable());
        assertFalse(main.isConverting);
    }

    @Test
    public void longTextIsMergedInTextOrder() throws IOException {
        MainActivity main = startMain();
        // The expected output assumes the app cuts exactly at 3500 characters, where the Alpha
        // part ends.
        String text = sentences("Alpha", 3500) + sentences("Omega", 300);
        convert(main, "Long", text);
        settle();

        // The same engine speaks each piece on its own.
        TextToSpeech engine = new TextToSpeech(main, null);
        engine.setLanguage(Locale.getDefault());
        File first = temp.newFile("first.wav");
        File second = temp.newFile("second.wav");
        engine.synthesizeToFile(text.substring(0, 3500), null, first, "first");
        engine.synthesizeToFile(text.substring(3500), null, second, "second");
        ShadowEspeakTextToSpeech.awaitIdle();

        byte[] firstSamples = samples(first);
        byte[] secondSamples = samples(second);
        // Expected audio is the first piece's samples followed at once by the second's. The merged
        // file must match byte for byte, with one rewritten header and nothing between the two.
        byte[] expected = Arrays.copyOf(firstSamples, firstSamples.length + secondSamples.length);
        System.arraycopy(secondSamples, 0, expected, firstSamples.length, secondSamples.length);
        assertArrayEquals(expected, samples(new File(books(), "Long.wav")));
        // No pieces are left in the working folder after the merge.
        assertEquals(0, new File(main.getFilesDir(), "ArrayAudios").list().length);
        assertEquals("Long.wav", main.outputView.getText().toString());
    }

    @Test
    public void emptyTitleIsNumberedAndAnExistingNameGetsASuffix() throws IOException {
        MainActivity main = startMain();
        // An empty title makes the app name the file from R.string.file with the suffix _0.
        convert(main, "", "First text.");
        settle();
        File numbered = new File(books(), main.getString(R.string.file) + "_0.wav");
        byte[] before = Files.readAllBytes(numbered.toPath());

        // Reusing that name must not overwrite the first file; the new one gets an extra numbered
        // suffix.
        convert(main, numbered.getName().replace(".wav", ""), "Second text.");
        settle();
        String[] names = sorted(books());
        assertEquals(2, names.length);
        // A space sorts before a dot, so the suffixed name "file_0 _N.wav" comes before
        // "file_0.wav". The name is shown if the match fails.
        assertTrue(names[0], names[0].matches("file_0 _[0-9]+\\.wav"));
        assertEquals("file_0.wav", names[1]);
        assertArrayEquals(before, Files.readAllBytes(numbered.toPath()));
    }

    @Test
    public void emptyTextMakesNoFile() {
        MainActivity main = startMain();
        convert(main, "Nothing", "");
        settle();
        assertEquals(main.getString(R.string.noData), toast());
        assertEquals(0, books().list().length);
        // Neither the output folder nor convertedFiles receives anything.
        assertEquals(0, new File(main.getFilesDir(), "convertedFiles").list().length);
    }

    @Test
    public void textFileIsImportedThroughTheAddMenu() throws IOException {
        // Two dots in the name show that only the last extension is dropped to make the title.
        File notes = temp.newFile("notes.v2.txt");
        Files.write(notes.toPath(), "A text\nfrom a file.".getBytes(StandardCharsets.UTF_8));
        MainActivity main = startMain();
        importFile(main, notes);
        assertEquals("notes.v2", main.titleField.getText().toString());
        // Each line read gets a newline, so one appears at the end even though the file had none.
        assertEquals("A text\nfrom a file.\n", main.textArea.getText().toString());
        assertEquals(main.getString(R.string.file_added), toast());
    }

    @Test
    public void addMenuWithWorkPendingAsksFirst() {
        MainActivity main = startMain();
        main.textArea.setText("Unsaved text.");
        main.findViewById(R.id.add).performClick();
        assertEquals(main.getString(R.string.leaveMessage), alertMessage(latestAlert()));
        // Agreeing clears the pending text, and only then does the picker open with request code
        // 1.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", main.textArea.getText().toString());
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void latestFilePlaysNowAndAfterARestart() throws IOException {
        MainActivity main = startMain();
        convert(main, "Song", "La la la.");
        settle();
        File song = new File(books(), "Song.wav");
        // The player gets read access to the URI.
        assertTrue((assertPlays(main, main.playButton, song).getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertPlays(main, main.outputView, song);

        // A new screen restores the latest file's name from storage.
        MainActivity again = startMain();
        assertEquals("Song.wav", again.outputView.getText().toString());
        assertEquals(View.VISIBLE, again.playButton.getVisibility());
        assertPlays(again, again.playButton, song);
        assertPlays(again, again.outputView, song);

        // Once the file is gone, the next start says so.
        assertTrue(song.delete());
        MainActivity after = startMain();
        assertEquals(main.getString(R.string.no_files), after.outputView.getText().toString());
        assertEquals(View.INVISIBLE, after.playButton.getVisibility());
    }

    @Test
    public void missingEngineOffersItsSettings() {
        // A path with no program behind it makes the engine appear missing.
        System.setProperty(ShadowEspeakTextToSpeech.ESPEAK_PROPERTY, new File(temp.getRoot(), "none").getPath());
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.ttsEngineNotFound), alertTitle(latestAlert()));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Dismissing the dialog turns convert into a button that shows it again.
        assertEquals(main.getString(R.string.troubleshoot), main.convertButton.getText().toString());

        main.convertButton.performClick();
        assertTrue(latestAlert().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.settings.TTS_SETTINGS", settings.intent.getAction());
        // Request code 2 brings the settings result back through onActivityResult.
        assertEquals(2, settings.requestCode);
        // Back from the settings, the screen is made anew and asks the engine again.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        settle();
        assertTrue(main.isDestroyed());
        // Destroyed but not finishing means the screen was recreated, not closed.
        assertFalse(main.isFinishing());
    }

    @Test
    public void languageTheEngineLacksLocksConvert() {
        MainActivity first = startMain();
        // As the languages screen saves a choice.
        first.languageManager.saveLocale(first, "zu", "ZA");
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.tts_lang_err_toast), toast());
        assertEquals(main.getString(R.string.tts_lang_error), main.textArea.getText().toString());
        assertEquals(main.getString(R.string.error), main.convertButton.getText().toString());
        // The assertions expect the engine to lack a zu-ZA voice.
        assertFalse(main.convertButton.isClickable());
        // Even a convert attempt here must leave no file behind.
        convert(main, "Any", "Some text.");
        settle();
        assertEquals(0, books().list().length);
    }

    @Test
    public void utteranceErrorsShowOneDialog() throws IOException {
        // An engine that knows its voices but fails to speak.
        File engine = temp.newFile("espeak-ng");
        // The script passes --voices on to the real engine, so the language check succeeds; any
        // other call exits with status 1.
        Files.write(engine.toPath(), ("#!/bin/sh\n[ \"$1\" = --voices ] && exec " + ShadowEspeakTextToSpeech.DEFAULT_ESPEAK
                + " --voices\nexit 1\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(engine.setExecutable(true));
        System.setProperty(ShadowEspeakTextToSpeech.ESPEAK_PROPERTY, engine.getPath());
        MainActivity main = startMain();
        // Start-up may already have shown dialogs, so only the ones added from here on are
        // counted.
        int before = ShadowDialog.getShownDialogs().size();
        // Two pieces, two errors.
        convert(main, "Broken", sentences("Word", 3600));
        settle();
        // Two errors are counted, yet the user sees only one dialog.
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, main.errorCount);
        AlertDialog dialog = latestAlert();
        assertEquals(main.getString(R.string.unExpectedProblem), alertTitle(dialog));
        assertEquals(main.getString(R.string.error), main.outputView.getText().toString());
        assertEquals(main.getString(R.string.troubleshoot), main.convertButton.getText().toString());
        assertFalse(main.isConverting);
        assertEquals(0, books().list().length);

        // After dismissing it, the convert button, now in troubleshoot mode, brings back that same
        // dialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        main.convertButton.performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backAsksWithWorkPendingElseClosesTheDrawerThenLeaves() {
        MainActivity main = startMain();
        main.textArea.setText("Unsaved text.");
        // With text pending, back asks first. The negative button keeps both the screen and the
        // text.
        main.onBackPressed();
        assertEquals(main.getString(R.string.leaveMessage), alertMessage(latestAlert()));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals("Unsaved text.", main.textArea.getText().toString());
        main.onBackPressed();
        // Agreeing clears the text and closes the screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", main.textArea.getText().toString());
        assertTrue(main.isFinishing());

        MainActivity idle = startMain();
        // Opened without animation; the layout request and the idle frame below let the drawer
        // settle into its open state.
        idle.drawerLayout.openDrawer(GravityCompat.START, false);
        idle.drawerLayout.requestLayout();
        // A frame lays the drawer out open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(idle.drawerLayout.isDrawerOpen(GravityCompat.START));
        idle.onBackPressed();
        // Robolectric draws no frames: one frame, a second on, ends the slide.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // computeScroll moves the drawer's slide on to the advanced clock, so it finishes closing.
        idle.drawerLayout.computeScroll();
        settle();
        assertFalse(idle.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(idle.isFinishing());
        // With the drawer closed and nothing pending, back leaves at once.
        idle.onBackPressed();
        assertTrue(idle.isFinishing());
    }

    @Test
    public void colonTypedIntoTheTitleIsDropped() {
        MainActivity main = startMain();
        for (char c : "Part: one".toCharArray()) {
            // Appending one character at a time goes through the field's filters as typing does.
            // The colon is dropped and the space kept.
            main.titleField.getText().append(c);
        }
        assertEquals("Part one", main.titleField.getText().toString());
    }
}
