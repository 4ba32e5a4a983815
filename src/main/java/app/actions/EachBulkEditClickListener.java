/*
 * Shows the bulk-edit popup for the playlist folder list. It reuses the bulk_edit_menu resource
 * but hides and disables its bulk1 entry. Choices go to BulkMenuItemListener, which acts only on
 * bulk2. The popup and its inflater are stored in the fragment's fields, and icons are forced on
 * the same way as in the fragment's own row menu.
 */
package app.actions;

import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import com.garsanor.bd.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class EachBulkEditClickListener implements View.OnClickListener {
    public final EachFileFragment fragment;

    @Override
    public final void onClick(View view) {
        EachFileFragment fragment = this.fragment;
        fragment.popupMenu = new PopupMenu(fragment.context, view);
        fragment.menuInflater = fragment.popupMenu.getMenuInflater();
        fragment.menuInflater.inflate(R.menu.bulk_edit_menu, fragment.popupMenu.getMenu());
        // bulk1 is both disabled and hidden, so it can neither be seen nor chosen from this popup.
        fragment.popupMenu.getMenu().findItem(R.id.bulk1).setEnabled(false);
        fragment.popupMenu.getMenu().findItem(R.id.bulk1).setVisible(false);
        fragment.popupMenu.setOnMenuItemClickListener(new BulkMenuItemListener(fragment));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.popupMenu.setForceShowIcon(true);
        } else {
            // Older platforms: force the icons through the popup helper held in "mPopup"
            try {
                // Looks for the "mPopup" field of the PopupMenu. Any failure is only printed, and
                // show() below still runs.
                for (Field field : fragment.popupMenu.getClass().getDeclaredFields()) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object popup = field.get(fragment.popupMenu);
                        Class<?> classPopupHelper = Class.forName(popup.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", new Class[]{Boolean.TYPE});
                        setForceIcons.invoke(popup, new Object[]{true});
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragment.popupMenu.show();
    }

    public EachBulkEditClickListener(EachFileFragment fragment) {
        this.fragment = fragment;
    }
}
