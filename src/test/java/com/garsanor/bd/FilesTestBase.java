/*
 * Gives the My Files tests their fixtures and navigation. Static helpers write WAV files with a
 * chosen length and modification time into the app's list folders, then walk from the main screen
 * through the drawer to My Files, its Lists tab and a playlist, each step starting from the
 * previous one. Once a screen is open, row and names force a RecyclerView to lay out so its rows
 * can be read, and pick fires an item of the latest popup menu.
 */
package com.garsanor.bd;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** My Files, the playlist and the bulk screen: WAV files where the app writes them, rows, menus. */
public abstract class FilesTestBase extends AppTestBase {
    /**
     * Prefix of the content URIs under which files are shared; tests append the path below the
     * external files folder, as in PROVIDER + "AudioBooks/talk.wav".
     */
    static final String PROVIDER = "content://com.garsanor.bd.provider/external_files/";
    static final long T0 = 1_700_000_000_000L;
    /**
     * Milliseconds in one day; tests date one file T0 and another T0 + DAY to fix the newest-first
     * order.
     */
    static final long DAY = 86_400_000L;

    /** A list folder: another folder of getExternalFilesDir(null). */
    static File list(String name) {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(name);
    }

    /** Music/AudioBooks/... in shared storage, where "move to Music" copies. */
    static File music(String path) {
        // An empty path gives the AudioBooks folder itself, which is how tests list what was
        // copied there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioBooks/" + path);
    }

    /** Writes a WAV as the speech engine does (16-bit mono, 22050 Hz) lasting millis, dated modified. */
    static File wav(File dir, String name, int millis, long modified) throws IOException {
        // Sample bytes: 2 bytes a sample at 22050 samples a second, so 800 ms gives 35280 bytes;
        // the product is int arithmetic, so millis must stay at or below 48695.
        int data = 22050 * 2 * millis / 1000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM header: RIFF size 36 + data (file length minus 8), a 16-byte fmt
        // chunk, format 1, one channel, 22050 Hz, byte rate 44100, block align 2, 16 bits, then
        // the data size.
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(22050).putInt(44100)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[data]);
        }
        // Done after the stream closes, since the write itself stamps the file with the current
        // time.
        file.setLastModified(modified);
        return file;
    }

    /** Starts the app and opens My Files from the drawer, as a user does. */
    static AudioListActivity openMyFiles() {
        MainActivity main = startMain();
        drawerItem(main, R.id.drawer_myFiles);
        return (AudioListActivity) startNext(main);
    }

    /** My Files on its Lists tab. */
    static AudioListActivity openLists() {
        AudioListActivity myFiles = openMyFiles();
        ((TabLayout) myFiles.findViewById(R.id.tabsBar)).getTabAt(1).select();
        settle();
        return myFiles;
    }

    /** The playlist screen of the first list of the Lists tab, opened by tapping its name. */
    static playListActivity openPlaylist() {
        AudioListActivity myFiles = openLists();
        row(myFiles, R.id.eachRecycler, 0).findViewById(R.id.file_name).performClick();
        return (playListActivity) startNext(myFiles);
    }

    static View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        // Laying out at 1000 by 4000 pixels makes the RecyclerView create its rows; getChildAt
        // takes a child index, which equals the adapter position only while every row fits
        // unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The names the rows of a list show, top to bottom. */
    static List<String> names(Activity activity, int recycler) {
        RecyclerView list = activity.findViewById(recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(activity, recycler, i), R.id.file_name));
        }
        return names;
    }

    /** Picks an item of the popup menu in front. */
    static void pick(int item) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        settle();
    }
}
