package com.garsanor.bd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts on MainActivity, and every other screen opens the way the app opens it. */
public class ScreensTest extends FilesTestBase {
    @Test
    public void mainShowsItsFieldsAndNoFilesOnAFreshInstall() {
        Context app = RuntimeEnvironment.getApplication();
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
    }

    @Test
    public void languagesAndMyFilesOpenFromMain() {
        MainActivity main = startMain();
        main.findViewById(R.id.current_lang).performClick();
        assertTrue(startNext(main) instanceof languagesListActivity);

        main = startMain();
        main.navigationView.getMenu().performIdentifierAction(R.id.drawer_myFiles, 0);
        assertTrue(startNext(main) instanceof AudioListActivity);
    }

    @Test
    public void playlistOpensFromTheLatestListAndBulkEditFromThePlaylist() throws Exception {
        // What a list conversion leaves: a folder of pages, named as the latest file.
        File list = list("Chapters");
        wav(list, "Chapters - page (1).wav", 1500, System.currentTimeMillis());
        MainActivity first = startMain();
        first.languageManager.saveLatestFileName(first, "Chapters");

        MainActivity main = startMain();
        assertEquals("Chapters", main.outputView.getText().toString());
        main.outputView.performClick();
        Activity playlist = startNext(main);
        assertTrue(playlist instanceof playListActivity);
        assertEquals(list.getAbsolutePath(), ((playListActivity) playlist).dirPath);

        playlist.findViewById(R.id.playlist_menu_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.bulk1));
        Activity bulk = startNext(playlist);
        assertTrue(bulk instanceof massOperationsActivity);
        assertEquals(1, ((massOperationsActivity) bulk).items.size());
    }
}
