/*
 * Handles drawer item taps for MainActivity. It closes the drawer first, then checks for anything
 * that would be lost. That means text in the text area, files in the pdfs folder under the app's
 * files directory, a running conversion, or a set cancelled flag. Any of these routes the item
 * through showLeaveDialog; otherwise DrawerMenuListener runs it at once.
 */
package app.convert;

import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import com.garsanor.bd.MainActivity;
import com.google.android.material.navigation.NavigationView;

import java.io.File;

/**
 * The drawer's item listener. The drawer closes first; pending work asks before leaving, with the
 * same tests as BackClickListener, otherwise the item runs at once.
 */
public final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public NavigationItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity mainActivity = this.activity;
        int itemId = item.getItemId();
        mainActivity.drawerLayout.closeDrawer(GravityCompat.START);
        File file = new File(mainActivity.getApplicationContext().getFilesDir().getAbsolutePath(), mainActivity.pdfsDirName);
        int length = mainActivity.textArea.getText().length();
        String[] list = file.list();
        // list() returns null when the folder is missing or cannot be read, which counts as no
        // files.
        int fileCount = list != null ? list.length : 0;
        if (length > 0 || fileCount > 0 || mainActivity.isConverting || mainActivity.pdfConverter.cancelled.get()) {
            mainActivity.showLeaveDialog(itemId);
        } else {
            new DrawerMenuListener(mainActivity, itemId).onClick(null, 0);
        }
        return true;
    }
}
