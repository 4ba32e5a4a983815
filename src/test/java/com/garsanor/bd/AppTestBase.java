/*
 * Helpers that drive the app's activities under Robolectric and wait for their work to finish,
 * shared by the test classes that extend it. Nearly every helper that acts on the screen calls
 * settle() afterwards, so the caller's assertions see the finished result. tapConvert is the
 * exception, so a test can still see the screen while it is converting. Activities are started
 * through startMain or startNext, which fully set them up and settle them before returning. The
 * only state touched across tests is FileProvider's static cache, emptied before each test, and
 * the engine system property, cleared after each test.
 */
package com.garsanor.bd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;

import com.garsanor.bd.standins.DocumentPickerProvider;
import com.garsanor.bd.standins.ShadowEspeakTextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric with the stand-ins of robolectric.properties. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void clearFileProviderCache() {
        // FileProvider keeps its roots in a static cache, and each test has its own storage folder.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        // Without this, a root cached by an earlier test would still point at that test's folder,
        // and URIs built now could resolve to files that no longer exist.
        cache.clear();
    }

    /** A test that sets another engine (ESPEAK_PROPERTY) leaves the real one to the next. */
    @After
    public void restoreEngine() {
        // As an @After method this also runs when the test fails, so a broken engine path never
        // leaks into the next test.
        System.clearProperty(ShadowEspeakTextToSpeech.ESPEAK_PROPERTY);
    }

    /** Runs what the main thread, the speech engine and the app's threads have queued, until quiet. */
    public static void settle() {
        // Engine callbacks can post to the main thread, and main-thread work can queue more
        // speech, so several rounds let such chains run out before returning.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowEspeakTextToSpeech.awaitIdle();
        }
        // Drains whatever the last awaitIdle left posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the threads the app started (plain new Thread(...), named Thread-N), then runs what they posted. */
    public static void awaitAppThreads() {
        // Settling first lets the main thread start any threads it has queued, so they appear in
        // the snapshot taken next.
        settle();
        // getAllStackTraces is a snapshot of live threads, so threads started after it are not
        // joined; the settle that follows catches their posted work.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only default names of unnamed threads match; Robolectric's and the engine's threads
            // are skipped.
            if (thread.getName().matches("Thread-\\d+")) {
                try {
                    // A timed join returns quietly after 60 s, so a stuck thread ends up as a
                    // failed assertion rather than a test that never ends.
                    thread.join(60_000);
                } catch (InterruptedException e) {
                    // An interrupt becomes a test failure instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
        }
        settle();
    }

    public static MainActivity startMain() {
        // setup() takes the activity through create, start, resume and visible. Settling then lets
        // the engine's start-up callbacks reach the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Starts the activity that the given one asked for last, as the system does. */
    public static Activity startNext(Activity from) {
        // Robolectric removes the intent from its queue, so each started activity can be taken
        // only once. If nothing was started, the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The original intent is passed on, so its extras reach the new activity.
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the drawer and picks one of its items. */
    public static void drawerItem(MainActivity main, int itemId) {
        main.drawerLayout.openDrawer(GravityCompat.START);
        settle();
        // Flags 0 runs the item's listener just as a tap on it would.
        main.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Taps convert a while after any earlier tap (it ignores quicker repeats). */
    public static void tapConvert(MainActivity main) {
        // Moving the fake clock forward makes each tap look well apart from the previous one.
        // There is no settle here, so callers can assert on the in-progress state before settling.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        main.convertButton.performClick();
    }

    /** Types the title and text and taps convert. */
    public static void convert(MainActivity main, String title, String text) {
        main.titleField.setText(title);
        main.textArea.setText(text);
        tapConvert(main);
    }

    /** The add menu, then the picker's answer with the file, delivered to onActivityResult as Android does. */
    public static void importFile(MainActivity main, File file) {
        main.findViewById(R.id.add).performClick();
        // The add menu must open a content picker with request code 1, which the result below is
        // matched against.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(1, picker.requestCode);
        // receiveResult routes the answer through onActivityResult with the request code of the
        // matched intent.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(DocumentPickerProvider.uriFor(file)));
        settle();
    }

    /** Taps the view: it must send ACTION_VIEW, an audio type and a FileProvider URI that reads as the file. Returns that intent. */
    public static Intent assertPlays(Activity activity, View view, File file) throws IOException {
        view.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getType().startsWith("audio/"));
        assertEquals("com.garsanor.bd.provider", play.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(play.getData())) {
            // Comparing every byte proves the URI resolves to this very file and not just to one
            // with the same name.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // The intent is returned so callers can check more of it, such as its flags.
        return play;
    }

    /** The app's folder of single files, getExternalFilesDir("AudioBooks"). */
    public static File books() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir("AudioBooks");
    }

    /** The names of a folder's files, sorted (the listing has no set order). */
    public static String[] sorted(File dir) {
        // list() gives null for a missing folder, and sort then throws.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    public static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws ClassCastException if the latest dialog is not an appcompat AlertDialog.
        return (AlertDialog) dialog;
    }

    public static String alertTitle(AlertDialog dialog) {
        // The title view carries appcompat's id because the dialog is appcompat's.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    public static String alertMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the dialog in front (AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    public static void press(int button) {
        // The dialog in front is taken to be the one shown last.
        latestAlert().getButton(button).performClick();
        settle();
    }
}
