/*
 * Builds and shows the bulk-edit popup for the single-file audio list when its button is clicked.
 * The popup is stored in the fragment's popupMenu field, replacing any earlier one. Menu choices
 * go to SingleBulkMenuItemListener, which opens the mass-operations screen. Icons are forced on
 * through the public call from Android Q onward, and through reflection on older platforms.
 */
package app.actions;

import android.os.Build;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import com.garsanor.bd.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class BulkEditClickListener implements View.OnClickListener {
    /**
     * The fragment that supplies the context the popup needs and receives the new popup on every
     * click.
     */
    public final SingleFileFragment fragment;

    @Override
    public final void onClick(View view) {
        SingleFileFragment fragment = this.fragment;
        fragment.popupMenu = new PopupMenu(fragment.context, view);
        MenuInflater menuInflater = fragment.popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.bulk_edit_menu, fragment.popupMenu.getMenu());
        fragment.popupMenu.setOnMenuItemClickListener(new SingleBulkMenuItemListener(fragment));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fragment.popupMenu.setForceShowIcon(true);
        } else {
            // Older platforms: force the icons through the popup helper held in "mPopup"
            try {
                // Scans the PopupMenu class's own declared fields for "mPopup". If no field
                // matches, the loop ends quietly. If any reflective step throws, the exception is
                // only printed. In both cases the menu is still shown, just possibly without
                // icons.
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

    public BulkEditClickListener(SingleFileFragment fragment) {
        this.fragment = fragment;
    }
}
