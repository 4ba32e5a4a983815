/*
 * Checks in one test that the package's launcher intent names MainActivity, and that the screen
 * started from it shows its title, text area and convert button, with the no-files text and a
 * hidden play button. It then follows the app from screen to screen: the language button to
 * languagesListActivity, a list folder with one WAV to its playlist, and the playlist's bulk menu
 * item to massOperationsActivity.
 */
package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 2: the app starts on MainActivity, and every other screen opens the way the app opens it. */
public class ScreensTest extends FilesTestBase {
    @Test
    public void mainStartsWithItsFieldsAndEveryOtherScreenOpensAsTheAppOpensIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the manifest's launcher entry, so this checks the manifest rather than naming
        // the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle();
        assertEquals(View.VISIBLE, main.titleField.getVisibility());
        assertEquals(View.VISIBLE, main.textArea.getVisibility());
        assertEquals(View.VISIBLE, main.convertButton.getVisibility());
        assertEquals(main.getString(R.string.convert), main.convertButton.getText().toString());
        assertEquals(main.getString(R.string.no_files), main.outputView.getText().toString());
        assertEquals(View.INVISIBLE, main.playButton.getVisibility());

        main.findViewById(R.id.current_lang).performClick();
        assertTrue(startNext(main) instanceof languagesListActivity);

        // My Files from the drawer, its Lists tab, a list, and the list's bulk menu.
        File list = list("Chapters");
        // One WAV in the list, so the bulk screen gets exactly one item.
        wav(list, "Chapters - page (1).wav", 800, T0);
        playListActivity playlist = openPlaylist();
        assertEquals(list.getAbsolutePath(), playlist.dirPath);
        playlist.menuButton.performClick();
        pick(R.id.bulk2);
        massOperationsActivity bulk = (massOperationsActivity) startNext(playlist);
        assertEquals(1, bulk.items.size());
    }
}
