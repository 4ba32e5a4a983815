/*
 * Tests My Files (its Files and Lists tabs) and the playlist screen through their rows and menus.
 * Each test writes WAV files with FilesTestBase.wav, usually dated T0 and T0 + DAY, opens the
 * screen and checks rows, counters, toasts, files on disk and started intents. Row menus are
 * driven by rowMenu, whose items are Op1 share, Op2 rename, Op3 move to Music and Op4 delete, each
 * behind a confirming dialog where one exists.
 */
package com.garsanor.bd;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import app.convert.LocaleManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: My Files (the Files and Lists tabs) and the playlist screen. */
public class MyFilesTest extends FilesTestBase {
    /** Opens the menu of a row and picks an item. */
    static void rowMenu(android.app.Activity activity, int recycler, int position, int item) {
        // The menu button opens the row's popup, which pick then finds as the latest one.
        row(activity, recycler, position).findViewById(R.id.button_menu).performClick();
        pick(item);
    }

    @Test
    public void filesTabListsEveryFileNewestFirstWithDateSizeAndDurationOrTheEmptyState() throws Exception {
        AudioListActivity empty = openMyFiles();
        // With no files the counter reads "0", the empty message and icon show and the bulk-edit
        // button hides.
        assertEquals("0", empty.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_Message).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_icon).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.bulkEditSingle_file).getVisibility());

        wav(books(), "old.wav", 800, T0);
        wav(books(), "new.wav", 2500, T0 + DAY);
        // A new screen is opened because the file list is read when the screen opens.
        AudioListActivity myFiles = openMyFiles();
        TabLayout tabs = myFiles.findViewById(R.id.tabsBar);
        assertEquals("files", tabs.getTabAt(0).getText());
        assertEquals("lists", tabs.getTabAt(1).getText());
        assertEquals("2", myFiles.subtitleText.getText().toString());
        // Newest first: new.wav is dated a day after old.wav.
        assertEquals(Arrays.asList("new.wav", "old.wav"), names(myFiles, R.id.audioList));
        View newest = row(myFiles, R.id.audioList, 0);
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(T0 + DAY), text(newest, R.id.date));
        // 2500 ms gives 110250 sample bytes plus the 44-byte header, 110294 bytes, shown as "110.3
        // kB".
        assertEquals("110.3 kB", text(newest, R.id.size));
        // 2.5 seconds show as "0:02"; under a second the duration shows in milliseconds, as
        // "800ms".
        assertEquals("0:02", text(newest, R.id.duration));
        assertEquals("800ms", text(row(myFiles, R.id.audioList, 1), R.id.duration));
        assertEquals(View.VISIBLE, myFiles.findViewById(R.id.bulkEditSingle_file).getVisibility());
        assertEquals(View.GONE, myFiles.findViewById(R.id.empty_Message).getVisibility());
    }

    @Test
    public void tappingAFileNamePlaysItThroughTheFileProvider() throws Exception {
        File talk = wav(books(), "talk.wav", 800, T0);
        AudioListActivity myFiles = openMyFiles();
        assertPlays(myFiles, row(myFiles, R.id.audioList, 0).findViewById(R.id.file_name), talk);
    }

    @Test
    public void shareOffersTheFileToAChosenApp() throws Exception {
        wav(books(), "talk.wav", 800, T0);
        AudioListActivity myFiles = openMyFiles();

        rowMenu(myFiles, R.id.audioList, 0, R.id.Op1);
        Intent chooser = shadowOf(myFiles).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a content URI for the file, not its file path.
        assertEquals(Uri.parse(PROVIDER + "AudioBooks/talk.wav"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRenamesTheFileItsRowAndTheLatestFileName() throws Exception {
        File draft = wav(books(), "draft.wav", 800, T0);
        // Saved as the latest file name so the main screen later shows whether rename updates it.
        new LocaleManager().saveLatestFileName(RuntimeEnvironment.getApplication(), "draft.wav");
        AudioListActivity myFiles = openMyFiles();

        rowMenu(myFiles, R.id.audioList, 0, R.id.Op2);
        EditText name = latestAlert().findViewById(R.id.rename_file);
        // The hint shows the current name without ".wav".
        assertEquals("draft", name.getHint().toString());
        name.setText("final");
        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(draft.exists());
        assertTrue(new File(books(), "final.wav").exists());
        assertEquals("Renamed to\nfinal.wav", toast());
        assertEquals(Collections.singletonList("final.wav"), names(myFiles, R.id.audioList));
        myFiles.onBackPressed();
        MainActivity main = (MainActivity) startNext(myFiles);
        // Rename also updates the latest file name that main shows.
        assertEquals("final.wav", main.outputView.getText().toString());
    }

    @Test
    public void renameToAnEmptyTheSameATakenOrAnImpossibleNameChangesNothing() throws Exception {
        // a.wav is newer, so row 0, whose menu every attempt opens, is a.wav.
        wav(books(), "a.wav", 800, T0 + DAY);
        wav(books(), "b.wav", 800, T0);
        AudioListActivity myFiles = openMyFiles();
        String[] typed = {"", "a", "b", "Part 1/2"};
        // An empty name, the current name and a name with a slash change nothing; a taken name is
        // refused with its own message.
        String[] said = {"No changes", "No changes", "b\nThis name already exists.", "No changes"};

        for (int i = 0; i < typed.length; i++) {
            rowMenu(myFiles, R.id.audioList, 0, R.id.Op2);
            ((EditText) latestAlert().findViewById(R.id.rename_file)).setText(typed[i]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(said[i], toast());
        }
        // Both files keep their names after all four attempts.
        assertArrayEquals(new String[]{"a.wav", "b.wav"}, sorted(books()));
    }

    @Test
    public void moveCopiesTheFileToMusicAndTheSecondTimeSaysItIsThere() throws Exception {
        File song = wav(books(), "song.wav", 800, T0);
        // The media store also holds a file at the top of shared storage, which is in no bucket.
        wav(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile(), "ring.wav", 800, T0);
        AudioListActivity myFiles = openMyFiles();

        rowMenu(myFiles, R.id.audioList, 0, R.id.Op3);
        // The confirming dialog names the file.
        assertTrue(alertMessage(latestAlert()).contains("song.wav"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits for the app's threads before checking the copy.
        awaitAppThreads();
        // The copy in Music/AudioBooks has the length of the original.
        assertEquals(song.length(), music("song.wav").length());
        // The row keeps the file and appends where it was copied.
        assertEquals("song.wav - moved to Music/AudioBooks", text(row(myFiles, R.id.audioList, 0), R.id.file_name));
        assertEquals("file: song.wav\nmoved to Music/AudioBooks", toast());

        rowMenu(myFiles, R.id.audioList, 0, R.id.Op3);
        assertEquals("The file is already in Music/AudioBooks", toast());
        // The second move copies nothing: Music/AudioBooks still holds only song.wav, and ring.wav
        // at the top of shared storage does not show there.
        assertArrayEquals(new String[]{"song.wav"}, music("").list());
    }

    @Test
    public void deleteRemovesTheFileAndItsRowAndAfterTheLastShowsTheEmptyState() throws Exception {
        File first = wav(books(), "first.wav", 800, T0 + DAY);
        wav(books(), "second.wav", 800, T0);
        AudioListActivity myFiles = openMyFiles();

        // first.wav is newer, so it is row 0.
        rowMenu(myFiles, R.id.audioList, 0, R.id.Op4);
        assertTrue(alertMessage(latestAlert()).contains("first.wav"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals("File deleted", toast());
        assertEquals(Collections.singletonList("second.wav"), names(myFiles, R.id.audioList));
        assertEquals("1", myFiles.subtitleText.getText().toString());

        rowMenu(myFiles, R.id.audioList, 0, R.id.Op4);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last file empties the folder and brings back the empty state.
        assertEquals(0, books().list().length);
        assertEquals("0", myFiles.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, myFiles.findViewById(R.id.empty_Message).getVisibility());
        assertEquals(View.VISIBLE, myFiles.findViewById(R.id.empty_icon).getVisibility());
        assertEquals(View.INVISIBLE, myFiles.findViewById(R.id.bulkEditSingle_file).getVisibility());
    }

    @Test
    public void listsTabShowsEveryListNewestFirstWithItsCountAndOpensOne() throws Exception {
        wav(books(), "single.wav", 800, T0);
        File older = list("Older");
        wav(older, "Page (1).wav", 800, T0);
        // Folder dates are set after the WAV is written, since adding a file updates a folder's
        // modification time.
        older.setLastModified(T0);
        File newer = list("Newer");
        wav(newer, "Page (1).wav", 800, T0);
        wav(newer, "Page (2).wav", 800, T0);
        newer.setLastModified(T0 + DAY);
        AudioListActivity myFiles = openLists();

        // Lists sort by folder date, newest first; the AudioBooks folder holding single.wav is not
        // counted as a list.
        assertEquals(Arrays.asList("Newer", "Older"), names(myFiles, R.id.eachRecycler));
        assertEquals("Contains 2 files", text(row(myFiles, R.id.eachRecycler, 0), R.id.size));
        // The count text uses the singular for one file.
        assertEquals("Contains 1 file", text(row(myFiles, R.id.eachRecycler, 1), R.id.size));
        // On the Lists tab emptyText shows the number of lists.
        assertEquals("2", myFiles.emptyText.getText().toString());
        row(myFiles, R.id.eachRecycler, 1).findViewById(R.id.file_name).performClick();
        playListActivity playlist = (playListActivity) startNext(myFiles);
        // Tapping a list's name opens the playlist on that folder.
        assertEquals(older.getAbsolutePath(), playlist.dirPath);
    }

    @Test
    public void aListIsRenamedMovedToMusicAndDeletedFromItsMenu() throws Exception {
        wav(list("Book"), "Page (1).wav", 800, T0);
        AudioListActivity myFiles = openLists();

        rowMenu(myFiles, R.id.eachRecycler, 0, R.id.Op2);
        EditText name = latestAlert().findViewById(R.id.rename_file);
        assertEquals("Book", name.getHint().toString());
        name.setText("Novel");
        press(DialogInterface.BUTTON_POSITIVE);
        // After the rename, list("Novel") gives the renamed folder, and the old "Book" folder is
        // gone beside it.
        File novel = list("Novel");
        assertTrue(new File(novel, "Page (1).wav").exists());
        assertFalse(new File(novel.getParentFile(), "Book").exists());
        assertEquals("Novel", text(row(myFiles, R.id.eachRecycler, 0), R.id.file_name));

        rowMenu(myFiles, R.id.eachRecycler, 0, R.id.Op3);
        // The confirming dialog names the list and its file count.
        assertTrue(alertMessage(latestAlert()).contains("Novel (1 files)"));
        press(DialogInterface.BUTTON_POSITIVE);
        awaitAppThreads();
        // A list is copied as a folder under Music/AudioBooks.
        assertTrue(music("Novel/Page (1).wav").exists());
        assertEquals("List: Novel\nmoved to: Music/AudioBooks", toast());
        rowMenu(myFiles, R.id.eachRecycler, 0, R.id.Op3);
        assertEquals("The list is already in: Music/AudioBooks", toast());

        rowMenu(myFiles, R.id.eachRecycler, 0, R.id.Op4);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(novel.exists());
        assertEquals("list deleted", toast());
        assertEquals("0", myFiles.emptyText.getText().toString());
        // Deleting the only list leaves zero lists and shows the empty-playlist message.
        assertEquals(View.VISIBLE, myFiles.findViewById(R.id.empty_playlist_Message).getVisibility());
    }

    @Test
    public void helpNamesThePrivateAndThePublicFolder() {
        AudioListActivity myFiles = openMyFiles();

        shadowOf(myFiles).clickMenuItem(R.id.faq);
        settle();
        String help = alertMessage(latestAlert());
        // The help names the private AudioBooks folder by its full path and the public one as
        // Music/AudioBooks.
        assertTrue(help.contains(books().getAbsolutePath()));
        assertTrue(help.contains("Music/AudioBooks"));
    }

    @Test
    public void backAndUpReturnToTheMainScreen() {
        AudioListActivity myFiles = openMyFiles();
        myFiles.onBackPressed();
        assertTrue(startNext(myFiles) instanceof MainActivity);

        myFiles = openMyFiles();
        shadowOf(myFiles).clickMenuItem(android.R.id.home);
        assertTrue(myFiles.isFinishing());
        // Up finishes My Files; back and up both start the main screen.
        assertTrue(startNext(myFiles) instanceof MainActivity);
    }

    @Test
    public void playlistListsItsFilesInPageOrderPlaysSharesCopiesDeletesAndOpensTheBulkScreen() throws Exception {
        File book = list("Book");
        wav(book, "Page (10).wav", 800, T0);
        wav(book, "Page (2).wav", 800, T0);
        playListActivity playlist = openPlaylist();

        assertEquals("Book", playlist.getSupportActionBar().getTitle());
        // Pages sort by number, so Page (2) precedes Page (10) although "1" sorts before "2" as
        // text; names show without parentheses or extension.
        assertEquals(Arrays.asList("Page 2", "Page 10"), names(playlist, R.id.playlistRecycler));
        assertEquals("2 files", playlist.counterText.getText().toString());
        assertPlays(playlist, row(playlist, R.id.playlistRecycler, 0).findViewById(R.id.file_name), new File(book, "Page (2).wav"));

        rowMenu(playlist, R.id.playlistRecycler, 0, R.id.Op1);
        Intent send = shadowOf(playlist).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The space in the file name is encoded as %20 in the shared URI.
        assertEquals(Uri.parse(PROVIDER + "Book/Page%20(2).wav"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        playlist.menuButton.performClick();
        pick(R.id.bulk2);
        Intent bulk = shadowOf(playlist).getNextStartedActivity();
        assertEquals(massOperationsActivity.class.getName(), bulk.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), bulk.getStringExtra("DIR_PATH"));
        assertTrue(bulk.getBooleanExtra("IS_PLAYLIST_EDIT", false));
        // The bulk screen gets the folder path and flags for editing a playlist and for deleting.
        assertTrue(bulk.getBooleanExtra("IS_DELETE", false));

        rowMenu(playlist, R.id.playlistRecycler, 0, R.id.Op3);
        press(DialogInterface.BUTTON_POSITIVE);
        awaitAppThreads();
        // A single playlist file is copied straight into Music/AudioBooks, not into a folder named
        // after the list.
        assertTrue(music("Page (2).wav").exists());

        rowMenu(playlist, R.id.playlistRecycler, 0, R.id.Op4);
        press(DialogInterface.BUTTON_POSITIVE);
        // The playlist counter says "1 files", without the singular the Lists tab uses.
        assertEquals("1 files", playlist.counterText.getText().toString());
        assertEquals(Collections.singletonList("Page 10"), names(playlist, R.id.playlistRecycler));
        rowMenu(playlist, R.id.playlistRecycler, 0, R.id.Op4);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last file also deletes the list's folder.
        assertFalse(book.exists());
        assertEquals("Everything was deleted", playlist.counterText.getText().toString());
        assertEquals("list deleted", toast());

        playlist.onBackPressed();
        // Back and up both return to My Files on the Lists tab, item 1 of its pager.
        assertEquals(1, ((AudioListActivity) startNext(playlist)).viewPager.getCurrentItem());
        shadowOf(playlist).clickMenuItem(android.R.id.home);
        assertEquals(1, ((AudioListActivity) startNext(playlist)).viewPager.getCurrentItem());
    }
}
