/*
 * Handles the playlist list's bulk menu. Only the bulk2 item acts: it opens the mass-operations
 * activity on the app's external files root, in directory-delete mode.
 */
package app.actions;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

import java.io.File;

public final class BulkMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final EachFileFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        EachFileFragment fragment = this.fragment;
        if (item.getItemId() == R.id.bulk2) {
            Intent intent = new Intent(fragment.requireActivity(), massOperationsActivity.class);
            // DIR_PATH is the root external files directory (type null). This is the same
            // directory EachFileFragment lists playlist folders from, and it differs from the
            // audio directory that SingleBulkMenuItemListener passes.
            File file = new File(fragment.context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath());
            intent.putExtra("DIR_PATH", file.toString());
            intent.putExtra("IS_DIR_EDIT", true);
            intent.putExtra("IS_SINGLE_EDIT", false);
            intent.putExtra("IS_PLAYLIST_EDIT", false);
            intent.putExtra("IS_DELETE", true);
            fragment.context.startActivity(intent);
        }
        // Every item, bulk2 included, reports the click as not consumed.
        return false;
    }

    public BulkMenuItemListener(EachFileFragment fragment) {
        this.fragment = fragment;
    }
}
