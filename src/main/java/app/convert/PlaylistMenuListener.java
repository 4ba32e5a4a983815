/*
 * Popup menu listener bound to one playlist file and the row position it was built for. It passes
 * that file and position, with the activity's context and adapter, to the matching method of the
 * activity's fileActions. Picking an item only dispatches the call; all the work happens in those
 * methods.
 */
package app.convert;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garsanor.bd.R;
import com.garsanor.bd.playListActivity;

import java.io.File;

/**
 * Acts on the popup menu of one playlist file row. Op1 shares, Op3 copies to Music, and any other
 * item deletes; Op2 (rename) is hidden and disabled on this screen.
 */
public final class PlaylistMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final playListActivity activity;
    public final File file;
    public final int position;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        File file = this.file;
        // position is fixed when the listener is built, so it must still match the file's row when
        // an item is picked.
        int position = this.position;

        if (item.getItemId() == R.id.Op1) {
            activity.fileActions.shareFile(activity.context, file);
        } else if (item.getItemId() == R.id.Op3) {
            activity.fileActions.copyToMusic(activity.context, activity, activity.adapter, file, position);
        } else {
            // The empty-state views are only touched for the Files tab; here the counter and the
            // menu button are updated, and the folder goes once its last file is deleted.
            activity.fileActions.deleteFile(activity.context, file, activity.adapter, position, activity.emptyMessage, activity.emptyIcon, activity.menuButton);
        }
        return false;
    }

    public PlaylistMenuListener(playListActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }
}
