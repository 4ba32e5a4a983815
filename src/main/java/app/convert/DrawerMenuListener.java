/*
 * Runs when the user confirms a drawer or add choice in a dialog. It first removes working files
 * and resets the main screen. It then opens the matching screen, changes the app language, or
 * starts a document picker, depending on itemId. Some branches finish this activity and others
 * recreate it. Privacy, terms and any unmatched id leave it as it is.
 */
package app.convert;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.garsanor.bd.AudioListActivity;
import com.garsanor.bd.MainActivity;
import com.garsanor.bd.R;
import com.garsanor.bd.languagesListActivity;

public final class DrawerMenuListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int itemId;

    public DrawerMenuListener(MainActivity mainActivity, int itemId) {
        this.activity = mainActivity;
        this.itemId = itemId;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        int itemId = this.itemId;
        // This cleanup runs for every itemId, including ids that match no item, before any branch
        // is taken.
        mainActivity.cleanupFiles();
        mainActivity.resetUi();
        Intent intent;
        if (itemId != R.id.add) {
            Intent languagesIntent;
            // The plain values 0 and 1 are checked alongside resource ids. 0 behaves like
            // drawer_speechLanguages, and 1 only closes this activity.
            if (itemId == 0) {
                languagesIntent = new Intent(mainActivity, languagesListActivity.class);
                mainActivity.startActivity(languagesIntent);
                mainActivity.finish();
                return;
            }
            if (itemId == 1) {
                mainActivity.finish();
                return;
            }
            if (itemId != R.id.drawer_addFile) {
                if (itemId == R.id.drawer_myFiles) {
                    mainActivity.startActivity(new Intent(mainActivity, AudioListActivity.class));
                    mainActivity.finish();
                    return;
                }
                if (itemId != R.id.drawer_speechLanguages) {
                    if (itemId == R.id.drawer_localLang) {
                        String message;
                        // A saved language that is non-empty and differs from the preserved
                        // language is restored. In every other case, including an empty localLang,
                        // the app switches to the default English.
                        if (!mainActivity.localLang.isEmpty() && !mainActivity.localLang.equals(mainActivity.languageManager.getPreservedLanguage(mainActivity))) {
                            mainActivity.localeHelper.restoreLanguage(mainActivity);
                            message = " Language restored to: " + mainActivity.languageManager.getPreservedDisplayLanguage(mainActivity);
                        } else {
                            mainActivity.localeHelper.setDefaultLanguage(mainActivity);
                            message = " Language changed to default English.";
                        }
                        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                    } else if (itemId == R.id.drawer_rateUs) {
                        mainActivity.localeHelper.rateApp(mainActivity);
                    } else {
                        if (itemId != R.id.drawer_shareApp) {
                            if (itemId == R.id.drawer_privacy) {
                                mainActivity.localeHelper.showPrivacyPolicy(mainActivity, mainActivity);
                                return;
                            }
                            if (itemId == R.id.drawer_terms) {
                                mainActivity.localeHelper.showTerms(mainActivity, mainActivity);
                            }
                            // The privacy and terms items, and any id not matched above, return
                            // here without recreating the activity.
                            return;
                        }
                        mainActivity.localeHelper.shareApp(mainActivity);
                    }
                    // Only the local-language, rate and share items reach this point. recreate
                    // rebuilds the activity afterwards.
                    mainActivity.recreate();
                    return;
                }
                languagesIntent = new Intent(mainActivity, languagesListActivity.class);
                mainActivity.startActivity(languagesIntent);
                mainActivity.finish();
                return;
            }
            mainActivity.drawerLayout.closeDrawer(GravityCompat.START);
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/pdf", "text/plain"});
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/pdf", "text/plain"});
        }
        // The picked document comes back to the activity's result handler under request code 1.
        mainActivity.startActivityForResult(intent, 1);
    }
}
