/*
 * Drives the speech-language screen, the navigation drawer and the storage-permission prompt
 * through the UI. Helpers open the language screen from the toolbar label and wait for the app's
 * threads so its list is loaded, tap a row by its shown name, and read the toolbar label and the
 * voice set on the shadow behind main.tts. Each test starts from startMain and follows the started
 * activities with startNext, checking toasts, dialogs, intents and the voice the engine was given.
 */
package com.garsanor.bd;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsanor.bd.standins.ShadowEspeakTextToSpeech;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speech-language screen, the drawer and the storage-permission answer (issue 7). */
public class LanguagesAndDrawerTest extends AppTestBase {
    /** Taps the toolbar's language label and starts the screen it asks for, its language list loaded. */
    static languagesListActivity openFromLabel(MainActivity main) {
        main.findViewById(R.id.current_lang).performClick();
        // The label click finishes main and starts the language screen, which startNext brings up.
        languagesListActivity languages = (languagesListActivity) startNext(main);
        // Waits for the app's threads before the caller reads languageNames or the spinner.
        awaitAppThreads();
        return languages;
    }

    /** Taps the row of the list that shows the given name. */
    static void tapRow(languagesListActivity languages, String name) {
        RecyclerView list = languages.languageList;
        // The name must be in languageNames: indexOf returns -1 otherwise, and the view-holder
        // lookup below then fails.
        int position = languages.languageNames.indexOf(name);
        // Scrolling first binds a row that may lie beyond the visible part;
        // findViewHolderForAdapterPosition gives null for an unbound position.
        list.scrollToPosition(position);
        settle();
        TextView row = (TextView) list.findViewHolderForAdapterPosition(position).itemView;
        // Checks the row's text before clicking, so a mismatch between list and adapter fails here
        // and not in a later assertion.
        assertEquals(name, row.getText().toString());
        row.performClick();
        settle();
    }

    static String toolbarLanguage(MainActivity main) {
        return ((TextView) main.findViewById(R.id.current_lang)).getText().toString();
    }

    static String voice(MainActivity main) {
        // Reads the field named "voice" by reflection from the shadow of main.tts; tests compare
        // it with engine voice ids such as "roa/fr".
        return ReflectionHelpers.getField(Shadow.extract(main.tts), "voice");
    }

    // a.
    @Test
    public void languageScreenListsTheCountryVoicesFromTheLabelAndTheDrawer() {
        MainActivity main = startMain();
        languagesListActivity languages = openFromLabel(main);
        // The label tap closes the main screen instead of leaving it under the language screen.
        assertTrue(main.isFinishing());
        assertEquals("Default language:\nEnglish (United States)", languages.defaultLanguageView.getText().toString());
        assertEquals(View.INVISIBLE, languages.progressBar.getVisibility());
        // The engine speaks French and British English by country, German only by language.
        assertTrue(languages.languageNames.containsAll(Arrays.asList("French (France)", "English (United Kingdom)", "Portuguese (Brazil)")));
        // German is offered only by language, not by country, so no "German (Germany)" line
        // appears.
        assertFalse(languages.languageNames.contains("German (Germany)"));
        for (String name : languages.languageNames) {
            // Every line has the form "Name (Country)": "French (France)" matches, a bare "German"
            // would not.
            assertTrue(name, name.matches("[^()]+ \\([^()]+\\)"));
        }
        RecyclerView list = languages.languageList;
        assertEquals(languages.languageNames.size(), list.getAdapter().getItemCount());
        // The first child shows the first name, so the list keeps the order of languageNames.
        assertEquals(languages.languageNames.get(0), ((TextView) list.getChildAt(0)).getText().toString());

        // A second main screen checks the drawer route to the same screen.
        MainActivity again = startMain();
        // No local-language item for an English device
        assertFalse(again.navigationView.getMenu().findItem(R.id.drawer_group_lang_title).isVisible());
        drawerItem(again, R.id.drawer_speechLanguages);
        assertTrue(again.isFinishing());
        languages = (languagesListActivity) startNext(again);
        awaitAppThreads();
        // An INVISIBLE spinner means loading finished; the missing-engine test below shows it
        // stays VISIBLE on failure.
        assertEquals(View.INVISIBLE, languages.progressBar.getVisibility());
        assertEquals(languages.languageNames.size(), languages.languageList.getAdapter().getItemCount());
    }

    // b.
    @Test
    public void aTappedLanguageIsSavedShownAndSpokenWith() {
        languagesListActivity languages = openFromLabel(startMain());
        tapRow(languages, "French (France)");
        // A tapped row saves the choice, shows a toast and finishes the screen, which restarts
        // main.
        assertEquals("Language changed to French (France)", toast());
        assertTrue(languages.isFinishing());
        MainActivity main = (MainActivity) startNext(languages);
        assertEquals("French (France)", toolbarLanguage(main));

        convert(main, "bonjour", "Bonjour.");
        settle();
        // The next conversion uses the French voice, and the WAV is longer than its 44-byte
        // header, so audio was written.
        assertEquals("roa/fr", voice(main));
        assertTrue(new File(main.getExternalFilesDir("AudioBooks"), "bonjour.wav").length() > 44);
    }

    // c.
    @Test
    public void theDefaultLineBringsTheDevicesLanguageBack() {
        languagesListActivity languages = openFromLabel(startMain());
        tapRow(languages, "French (France)");
        languages = openFromLabel((MainActivity) startNext(languages));
        // The default line keeps naming the device's language even after French was chosen.
        assertEquals("Default language:\nEnglish (United States)", languages.defaultLanguageView.getText().toString());
        languages.defaultLanguageView.performClick();
        settle();
        assertEquals("Language changed to\n\nEnglish (United States)", toast());
        MainActivity main = (MainActivity) startNext(languages);
        assertEquals("English (United States)", toolbarLanguage(main));
        // The choice goes back to the device's language and its voice.
        assertEquals("gmw/en-US", voice(main));
    }

    // d.
    @Test
    public void theInfoItemShowsItsDialogAndBackAndUpReturnToMain() {
        languagesListActivity languages = openFromLabel(startMain());
        shadowOf(languages).clickMenuItem(R.id.info_lang);
        settle();
        AlertDialog dialog = latestAlert();
        assertEquals("About the languages", alertTitle(dialog));
        assertEquals(languages.getString(R.string.languages_supported), alertMessage(dialog));
        // The positive button closes the dialog and leaves the screen open.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        // Up finishes the screen and starts main.
        shadowOf(languages).clickMenuItem(android.R.id.home);
        assertTrue(languages.isFinishing());
        MainActivity main = (MainActivity) startNext(languages);

        languages = openFromLabel(main);
        languages.onBackPressed();
        assertTrue(languages.isFinishing());
        // Back also finishes it; the started activity's class is read without starting it.
        assertEquals(MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    }

    // e.
    @Test
    public void drawerItemsAskFirstWithWorkPendingThenOpenTheirPage() {
        int[] items = {R.id.drawer_addFile, R.id.drawer_myFiles, R.id.drawer_speechLanguages, R.id.drawer_rateUs,
                R.id.drawer_shareApp, R.id.drawer_privacy, R.id.drawer_terms};
        // Every item runs on a fresh main screen, since most of them finish it or start another
        // activity.
        for (int item : items) {
            MainActivity main = startMain();
            // Cleared so that a null peek proves nothing started before the leave dialog is
            // answered.
            shadowOf(main).clearNextStartedActivities();
            // Text in the text area counts as pending work and makes each item ask first.
            main.textArea.setText("Some text");
            drawerItem(main, item);
            AlertDialog leave = latestAlert();
            assertEquals(main.getString(R.string.leaveMessage), alertMessage(leave));
            assertNull(shadowOf(main).peekNextStartedActivity());
            press(AlertDialog.BUTTON_POSITIVE);
            // Confirming throws the pending text away.
            assertEquals("", main.textArea.getText().toString());
            if (item == R.id.drawer_addFile) {
                // Adding a file opens a picker for a result with request code 1 that accepts PDF
                // and plain text.
                ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
                assertEquals(1, picker.requestCode);
                assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
                assertArrayEquals(new String[]{"application/pdf", "text/plain"}, picker.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
                // Skips the checks below, which cover the items that start an ordinary activity.
                continue;
            }
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (item == R.id.drawer_myFiles || item == R.id.drawer_speechLanguages) {
                assertEquals(item == R.id.drawer_myFiles ? AudioListActivity.class.getName() : languagesListActivity.class.getName(),
                        intent.getComponent().getClassName());
                // Only My Files and the language screen finish main.
                assertTrue(main.isFinishing());
            } else if (item == R.id.drawer_shareApp) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                // Sharing wraps a SEND intent in a chooser; its text is the app's store page.
                Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=com.garsanor.bd", send.getStringExtra(Intent.EXTRA_TEXT));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                String page = item == R.id.drawer_rateUs ? "market://details?id=com.garsanor.bd"
                        : main.getString(item == R.id.drawer_privacy ? R.string.privacy_policy_url : R.string.terms_url);
                assertEquals(page, intent.getDataString());
            }
        }
    }

    // f.
    @Test
    @Config(qualifiers = "es-rES")
    public void theLocalLanguageItemSwitchesTheAppToEnglishAndBackAcrossARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        // On a device whose language is not English the drawer shows the local-language item.
        assertTrue(main.navigationView.getMenu().findItem(R.id.drawer_group_lang_title).isVisible());
        // The item offers the device's language, named in that language.
        assertEquals("español.", main.navigationView.getMenu().findItem(R.id.drawer_localLang).getTitle().toString());
        assertEquals("español (España)", toolbarLanguage(main));

        drawerItem(main, R.id.drawer_localLang);
        assertEquals(" Language changed to default English.", toast());
        // Re-read from the controller, so the checks look at the activity it holds after the
        // switch.
        main = controller.get();
        assertEquals("English.", main.navigationView.getMenu().findItem(R.id.drawer_localLang).getTitle().toString());
        // In English the toolbar names the speech language in English.
        assertEquals("Spanish (Spain)", toolbarLanguage(main));

        // A new process starts in the device's language again.
        RuntimeEnvironment.setQualifiers("es-rES");
        // Sets both the resource qualifiers and the default Locale so the new activity sees a
        // Spanish device.
        Locale.setDefault(new Locale("es", "ES"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main = controller.get();
        // The English choice outlives the restart: the resources stay in English on a Spanish
        // device.
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Spanish (Spain)", toolbarLanguage(main));

        drawerItem(main, R.id.drawer_localLang);
        // Tapping again goes back to the device's language.
        assertEquals(" Language restored to: Spanish", toast());
        main = controller.get();
        assertEquals("es", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("español (España)", toolbarLanguage(main));
        assertEquals("español.", main.navigationView.getMenu().findItem(R.id.drawer_localLang).getTitle().toString());
    }

    // g.
    @Test
    public void theStoragePermissionAnswerIsShownAndADenialAsksAgain() {
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Starting main asks once for write access to external storage, with request code 0.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", toast());

        // The same request code answered with a denial leads to a dialog rather than a toast.
        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = latestAlert();
        assertEquals("Permission needed", alertTitle(dialog));
        assertEquals("Ask again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // Pressing "Ask again" makes a new request with the same code and permission.
        assertNotSame(request, again);
        assertEquals(0, again.requestCode);
        assertArrayEquals(request.requestedPermissions, again.requestedPermissions);
    }

    @Test
    public void withoutAnEngineTheLanguageScreenShowsTheErrorAndKeepsItsSpinner() {
        // Points the engine shadow at a path with no engine, before main starts, so the engine
        // cannot be found.
        System.setProperty(ShadowEspeakTextToSpeech.ESPEAK_PROPERTY, "/nonexistent/espeak-ng");
        MainActivity main = startMain();
        drawerItem(main, R.id.drawer_speechLanguages);
        languagesListActivity languages = (languagesListActivity) startNext(main);
        awaitAppThreads();
        assertEquals("Error", languages.defaultLanguageView.getText().toString());
        assertEquals(languages.getString(R.string.tts_not_found), toast());
        // On failure the spinner stays VISIBLE and no languages are listed.
        assertEquals(View.VISIBLE, languages.progressBar.getVisibility());
        assertTrue(languages.languageNames.isEmpty());
    }

    @Test
    @Config(qualifiers = "yo-rNG")
    public void aDeviceLanguageTheEngineCannotSpeakLeavesTheListToChooseFrom() {
        MainActivity main = startMain();
        // Main starts with the language error in its text area instead of an empty one.
        assertEquals(main.getString(R.string.tts_lang_error), main.textArea.getText().toString());
        // The error text counts as work, so the label asks first.
        main.findViewById(R.id.current_lang).performClick();
        settle();
        assertEquals(main.getString(R.string.leaveMessage), alertMessage(latestAlert()));
        press(AlertDialog.BUTTON_POSITIVE);
        languagesListActivity languages = (languagesListActivity) startNext(main);
        awaitAppThreads();

        languages.defaultLanguageView.performClick();
        settle();
        // The default line gives the device's language, which fails again, so the screen shows the
        // error and stays open.
        assertEquals(languages.getString(R.string.tts_lang_error), toast());
        assertFalse(languages.isFinishing());

        Locale french = new Locale("fr", "FR");
        // The row name is built from the Locale's display names in the default locale rather than
        // a fixed English string.
        tapRow(languages, french.getDisplayLanguage() + " (" + french.getDisplayCountry() + ")");
        main = (MainActivity) startNext(languages);
        assertEquals("roa/fr", voice(main));
        // Once a speakable language is chosen, main clears the error text and restores the convert
        // button's label.
        assertEquals("", main.textArea.getText().toString());
        assertEquals(main.getString(R.string.convert), main.convertButton.getText().toString());
    }
}
