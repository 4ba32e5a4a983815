/*
 * Starts the mass-operations activity on the fragment's audio directory. bulk1 opens it for
 * editing and bulk2 opens it in delete mode. Both set single-edit, and both clear directory and
 * playlist edit. Any other item returns without starting anything.
 */
package app.actions;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.garsanor.bd.R;
import com.garsanor.bd.massOperationsActivity;

public final class SingleBulkMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SingleFileFragment fragment;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        SingleFileFragment fragment = this.fragment;
        Intent intent;
        if (item.getItemId() == R.id.bulk1) {
            intent = new Intent(fragment.requireActivity(), massOperationsActivity.class);
            // directory is set in the fragment's onCreateView, in the same method that attaches
            // the bulk button listener. It is therefore non-null whenever this menu can appear.
            intent.putExtra("DIR_PATH", fragment.directory.toString());
            intent.putExtra("IS_SINGLE_EDIT", true);
            intent.putExtra("IS_DELETE", false);
        } else {
            if (item.getItemId() != R.id.bulk2) {
                return false;
            }

            intent = new Intent(fragment.requireActivity(), massOperationsActivity.class);
            intent.putExtra("DIR_PATH", fragment.directory.toString());
            intent.putExtra("IS_DELETE", true);
            intent.putExtra("IS_SINGLE_EDIT", true);
        }

        // These extras are added after whichever branch ran, so both items send them.
        intent.putExtra("IS_DIR_EDIT", false);
        intent.putExtra("IS_PLAYLIST_EDIT", false);
        fragment.context.startActivity(intent);
        return false;
    }

    public SingleBulkMenuItemListener(SingleFileFragment fragment) {
        this.fragment = fragment;
    }
}
