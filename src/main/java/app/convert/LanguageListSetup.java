/*
 * Runs on the UI thread after LocaleLoader has filled the two parallel lists. It attaches a
 * vertical list layout and an adapter built from those lists. The adapter is stored on the
 * activity so other code can reach it.
 */
package app.convert;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsanor.bd.languagesListActivity;

public final class LanguageListSetup implements Runnable {
    public final languagesListActivity activity;

    public LanguageListSetup(languagesListActivity languageslistactivity) {
        this.activity = languageslistactivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        languagesListActivity languageslistactivity = this.activity;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(languageslistactivity, RecyclerView.VERTICAL, false);
        languageslistactivity.languageList.setLayoutManager(linearLayoutManager);
        languagesListActivity.LanguageAdapter languageAdapter = new languagesListActivity.LanguageAdapter(languageslistactivity, languageslistactivity.languageNames, languageslistactivity.languageLocales);
        languageslistactivity.adapter = languageAdapter;
        languageslistactivity.languageList.setAdapter(languageAdapter);
        languageslistactivity.languageList.setHasFixedSize(true);
        // The progress bar stays visible when no locale qualified, so an empty list still shows
        // the loading indicator.
        if (!this.activity.adapter.locales.isEmpty()) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
        }
        // The range spans every gathered locale, from index 0, so all rows are redrawn.
        this.activity.adapter.notifyItemRangeChanged(0, languageslistactivity.languageLocales.size());
    }
}
