/*
 * Tests for the bulk move-and-delete screen, opened from the Files tab, the Lists tab and a
 * playlist. Each test first lays out files and folders with the FilesTestBase helpers. It then
 * opens the source screen, taps that screen's bulk button and picks a menu item. startNext builds
 * the bulk screen from the intent this leaves behind. The assertions read the action-bar title ("N
 * selected"), the row checkboxes and labels, the toast, and what is left on disk, both in the app
 * folder and under Music. A confirming dialog stands between the move or delete button and the
 * actual work, so press(BUTTON_POSITIVE) always follows the button tap.
 */
package com.garsanor.bd;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.convert.LocaleManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the bulk screen (massOperationsActivity) as the Files tab, the Lists tab and a playlist open it. */
public class BulkEditTest extends FilesTestBase {
    /** The Files tab's bulk button, then move (bulk1) or delete (bulk2). */
    static massOperationsActivity bulkFiles(int item) {
        AudioListActivity myFiles = openMyFiles();
        // The bulk button brings up the menu that bulkFrom then chooses from.
        myFiles.findViewById(R.id.bulkEditSingle_file).performClick();
        return bulkFrom(myFiles, item);
    }

    static massOperationsActivity bulkFrom(Activity screen, int item) {
        // Choosing the item is what starts the bulk screen, whose intent startNext takes next.
        pick(item);
        massOperationsActivity bulk = (massOperationsActivity) startNext(screen);
        // Waits for any app threads so the rows and the title are final before the caller asserts.
        awaitAppThreads();
        return bulk;
    }

    static CheckBox rowCheckBox(Activity bulk, int position) {
        // The row is found by its adapter position in the bulk list.
        return row(bulk, R.id.massRecycler, position).findViewById(R.id.selected_files);
    }

    static void untick(Activity bulk, int position) {
        // A click, not setChecked, so the app's listener runs and updates the selected count.
        rowCheckBox(bulk, position).performClick();
        settle();
    }

    static String title(massOperationsActivity bulk) {
        return bulk.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void filesDeleteDeletesTheTickedFilesAndClearsTheLatestFileName() throws Exception {
        // The rows list a, b and c in that order, which the row positions below rely on.
        wav(books(), "a.wav", 800, T0 + 2000);
        wav(books(), "b.wav", 800, T0 + 1000);
        wav(books(), "c.wav", 800, T0);
        // Marks a.wav as the latest file, so deleting it must also reset that record.
        new LocaleManager().saveLatestFileName(RuntimeEnvironment.getApplication(), "a.wav");
        massOperationsActivity bulk = bulkFiles(R.id.bulk2);

        // Every row starts ticked when the screen opens for delete.
        assertEquals("3 selected", title(bulk));
        assertTrue(rowCheckBox(bulk, 0).isChecked() && rowCheckBox(bulk, 1).isChecked() && rowCheckBox(bulk, 2).isChecked());
        untick(bulk, 1);
        assertEquals("2 selected", title(bulk));
        List<Integer> removed = new ArrayList<>();
        // The observer records where each row removal starts, to show that rows go one at a time.
        bulk.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
            }
        });
        bulk.deleteButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);

        // The screen takes away a's row at 0, then c's, which is at 1 once a's has gone.
        assertEquals(Arrays.asList(0, 1), removed);
        // Only the unticked file survives.
        assertArrayEquals(new String[]{"b.wav"}, sorted(books()));
        assertEquals("2 files deleted", toast());
        assertEquals("0 selected", title(bulk));
        assertEquals(Arrays.asList("b.wav"), names(bulk, R.id.massRecycler));
        // The latest-file record falls back to the "none yet" text because a.wav was deleted.
        assertEquals("No files converted yet", new LocaleManager().getLatestFileName(bulk));
    }

    @Test
    public void filesMoveCopiesTheTickedFilesToMusicAndMarksThemMoved() throws Exception {
        wav(books(), "a.wav", 800, T0 + 2000);
        wav(books(), "b.wav", 800, T0 + 1000);
        File c = wav(books(), "c.wav", 800, T0);
        music("").mkdirs();
        // A copy of c already in Music makes c count as moved. Its row gets the "(moved)" label
        // and a hidden checkbox, and it is left out of the count, so only 2 are selected.
        Files.copy(c.toPath(), music("c.wav").toPath());
        massOperationsActivity bulk = bulkFiles(R.id.bulk1);

        assertEquals("2 selected", title(bulk));
        assertEquals("c.wav (moved)", text(row(bulk, R.id.massRecycler, 2), R.id.file_name));
        assertEquals(View.GONE, rowCheckBox(bulk, 2).getVisibility());
        bulk.moveButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The copying runs off the main thread, so the test waits for it before reading Music.
        awaitAppThreads();

        // c was there already, and a and b have now joined it.
        assertArrayEquals(new String[]{"a.wav", "b.wav", "c.wav"}, sorted(music("")));
        assertEquals("2 files moved to Music/AudioBooks", toast());
        assertEquals("0 selected", title(bulk));
        assertEquals("a.wav (moved)", text(row(bulk, R.id.massRecycler, 0), R.id.file_name));
        assertEquals("b.wav (moved)", text(row(bulk, R.id.massRecycler, 1), R.id.file_name));
    }

    @Test
    public void listsDeleteDeletesTheTickedListsWithTheirFiles() throws Exception {
        File keep = list("Keep");
        wav(keep, "Page (1).wav", 800, T0);
        // Each folder's time is set after its files are written, since writing a file changes the
        // folder's time. The later time puts Keep first in the list.
        keep.setLastModified(T0 + 1000);
        File drop = list("Drop");
        wav(drop, "Page (1).wav", 800, T0);
        wav(drop, "Page (2).wav", 800, T0);
        drop.setLastModified(T0);
        AudioListActivity myFiles = openLists();
        myFiles.findViewById(R.id.bulkEditEach_file).performClick();
        massOperationsActivity bulk = bulkFrom(myFiles, R.id.bulk2);

        assertEquals(Arrays.asList("Keep", "Drop"), names(bulk, R.id.massRecycler));
        // Only Drop stays ticked.
        untick(bulk, 0);
        bulk.deleteButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);

        // The whole list folder goes, not just its files.
        assertFalse(drop.exists());
        assertTrue(new File(keep, "Page (1).wav").exists());
        assertEquals("1 list deleted", toast());
        assertEquals(Arrays.asList("Keep"), names(bulk, R.id.massRecycler));
    }

    @Test
    public void aListsFilesDeleteDeletesTheTickedOnesAndTheFolderWhenEmpty() throws Exception {
        File book = list("Book");
        wav(book, "Page (1).wav", 800, T0);
        wav(book, "Page (2).wav", 800, T0);
        wav(book, "Page (3).wav", 800, T0);
        playListActivity playlist = openPlaylist();
        playlist.menuButton.performClick();
        massOperationsActivity bulk = bulkFrom(playlist, R.id.bulk2);

        assertEquals(Arrays.asList("Page (1).wav", "Page (2).wav", "Page (3).wav"), names(bulk, R.id.massRecycler));
        // Page 2 is left out, so pages 1 and 3 are deleted.
        untick(bulk, 1);
        bulk.deleteButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{"Page (2).wav"}, sorted(book));
        assertEquals("2 files deleted", toast());

        // After the delete nothing is ticked, so the one remaining row is ticked by hand.
        rowCheckBox(bulk, 0).performClick();
        bulk.deleteButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last file also removes the now-empty list folder.
        assertFalse(book.exists());
        assertEquals("Everything was deleted", bulk.selectAllCheckBox.getText().toString());
    }

    @Test
    public void theScreenTurnedAfterEverythingIsDeletedOpensEmpty() throws Exception {
        wav(books(), "a.wav", 800, T0);
        massOperationsActivity bulk = bulkFiles(R.id.bulk2);
        bulk.deleteButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        // recreate stands for turning the screen once every row is gone.
        bulk.recreate();
        settle();
        assertTrue(bulk.isDestroyed());
    }

    @Test
    public void aListsFilesMoveCopiesThemToTheListsMusicFolder() throws Exception {
        File book = list("Book");
        wav(book, "Page (1).wav", 800, T0);
        wav(book, "Page (2).wav", 800, T0);
        playListActivity playlist = openPlaylist();
        playlist.menuButton.performClick();
        // A playlist's bulk move targets that list's own folder under Music.
        massOperationsActivity bulk = bulkFrom(playlist, R.id.bulk1);

        bulk.moveButton.performClick();
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        awaitAppThreads();

        assertArrayEquals(new String[]{"Page (1).wav", "Page (2).wav"}, sorted(music("Book")));
        // Only the ending is checked, so the count wording at the front is not pinned down.
        assertTrue(toast().endsWith("moved to Music/AudioBooks/Book"));
        assertEquals("0 selected", title(bulk));
        // Moved rows stay in the list, now labelled "(moved)".
        assertEquals("Page (2).wav (moved)", text(row(bulk, R.id.massRecycler, 1), R.id.file_name));
    }

    @Test
    public void selectAllTicksEveryRowNotMovedAndNothingTickedSaysSelectOne() throws Exception {
        wav(books(), "a.wav", 800, T0 + 1000);
        File b = wav(books(), "b.wav", 800, T0);
        music("").mkdirs();
        // b already in Music leaves only a to be ticked on the move screen.
        Files.copy(b.toPath(), music("b.wav").toPath());
        massOperationsActivity bulk = bulkFiles(R.id.bulk1);

        // Rows start ticked, so the first tap on select-all unticks a and leaves nothing to move.
        bulk.selectAllCheckBox.performClick();
        settle();
        assertEquals("0 selected", title(bulk));
        assertFalse(rowCheckBox(bulk, 0).isChecked());
        bulk.moveButton.performClick();
        assertEquals("Select at least one item", toast());

        // A second tap ticks every row not yet moved, which is just a.
        bulk.selectAllCheckBox.performClick();
        settle();
        assertEquals("1 selected", title(bulk));
        assertTrue(rowCheckBox(bulk, 0).isChecked());
        assertEquals(View.GONE, rowCheckBox(bulk, 1).getVisibility());

        // A fresh delete screen: here b is not treated as moved, so both rows start ticked. One
        // select-all tap unticks both, the delete is refused, and both files stay.
        massOperationsActivity delete = bulkFiles(R.id.bulk2);
        delete.selectAllCheckBox.performClick();
        delete.deleteButton.performClick();
        assertEquals("Select at least one item", toast());
        assertEquals(2, books().list().length);
    }

    @Test
    public void moveWithEveryFileAlreadyInMusicSaysSoAndLocksSelectAll() throws Exception {
        File a = wav(books(), "a.wav", 800, T0);
        music("").mkdirs();
        // With its only file already in Music, the move screen has nothing to tick.
        Files.copy(a.toPath(), music("a.wav").toPath());
        massOperationsActivity bulk = bulkFiles(R.id.bulk1);

        assertEquals("All the files are already in\nMusic/AudioBooks", bulk.selectAllCheckBox.getText().toString());
        assertFalse(bulk.selectAllCheckBox.isClickable());
        assertEquals("0 selected", title(bulk));
    }

    @Test
    public void backAndUpReturnToTheScreenThatOpenedIt() throws Exception {
        // A list and a single file, so both tabs have something to bulk-edit.
        wav(list("Book"), "Page (1).wav", 800, T0);
        wav(books(), "a.wav", 800, T0);
        massOperationsActivity bulk = bulkFiles(R.id.bulk2);
        bulk.onBackPressed();
        // Back from a screen opened on the Files tab reopens that tab, which is page 0.
        assertEquals(0, ((AudioListActivity) startNext(bulk)).viewPager.getCurrentItem());

        AudioListActivity myFiles = openLists();
        myFiles.findViewById(R.id.bulkEditEach_file).performClick();
        bulk = bulkFrom(myFiles, R.id.bulk2);
        // android.R.id.home is the action bar's Up arrow. From the Lists tab it leads back to page
        // 1.
        shadowOf(bulk).clickMenuItem(android.R.id.home);
        assertEquals(1, ((AudioListActivity) startNext(bulk)).viewPager.getCurrentItem());

        playListActivity playlist = openPlaylist();
        playlist.menuButton.performClick();
        bulk = bulkFrom(playlist, R.id.bulk1);
        bulk.onBackPressed();
        // From a playlist, back reopens the same list folder.
        assertEquals("Book", ((playListActivity) startNext(bulk)).playlistDir.getName());
    }
}
