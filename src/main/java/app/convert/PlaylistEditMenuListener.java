/*
 * Menu listener for the playlist screen's bulk popup. Both handled items start
 * massOperationsActivity over the playlist's dirPath with IS_PLAYLIST_EDIT set, and IS_DELETE
 * chooses between move mode and delete mode.
 */
package app.convert;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;
import com.garsanor.bd.playListActivity;

/**
 * Handles the playlist's bulk menu: bulk1 opens the mass-operations screen to move the list's
 * files and bulk2 to delete them, both over the playlist directory.
 */
public final class PlaylistEditMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final playListActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.bulk1) {
            intent = new Intent(activity, massOperationsActivity.class);
            intent.putExtra("DIR_PATH", activity.dirPath);
            intent.putExtra("IS_PLAYLIST_EDIT", true);
            intent.putExtra("IS_DELETE", false);
        } else {
            // Any other item returns without starting anything.
            if (item.getItemId() != R.id.bulk2) {
                return false;
            }

            intent = new Intent(activity, massOperationsActivity.class);
            intent.putExtra("DIR_PATH", activity.dirPath);
            intent.putExtra("IS_DELETE", true);
            intent.putExtra("IS_PLAYLIST_EDIT", true);
        }

        // Both launches share these flags: not a directory edit and not a single-file edit.
        intent.putExtra("IS_DIR_EDIT", false);
        intent.putExtra("IS_SINGLE_EDIT", false);
        activity.context.startActivity(intent);
        // Returns false even after starting the screen, so the popup is told the click was not
        // consumed.
        return false;
    }

    public PlaylistEditMenuListener(playListActivity activity) {
        this.activity = activity;
    }
}
