/*
 * Shows a list of text-to-speech languages from which the user picks one, plus a help dialog and
 * up navigation to MainActivity. onCreate reads the saved language and country through
 * LocaleManager and the "preserveLocale" preferences. It then creates a TextToSpeech whose init
 * listener gets this activity to fill the list. LanguageAdapter shows languageNames and
 * languageLocales side by side by position. Each row gets a LocaleChangeListener holding that
 * row's locale and name. The speech engine is released in onDestroy.
 */
package com.garsanor.bd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.convert.DismissClickListener;
import app.convert.LanguageInitListener;
import app.convert.LocaleChangeListener;
import app.convert.LocaleManager;

import java.util.ArrayList;
import java.util.Locale;

public class languagesListActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public ProgressBar progressBar;

    public final static int DEFAULT_INDEX = 0;

    public RecyclerView languageList;
    public TextToSpeech tts;
    public LocaleManager localeManager = new LocaleManager();
    public LanguageAdapter adapter;
    /**
     * Display names, parallel to languageLocales: the name at position i labels the locale at
     * position i.
     */
    public ArrayList<String> languageNames;
    /**
     * languageLocales must hold at least as many entries as languageNames. The adapter counts rows
     * by names and reads both lists at the same position.
     */
    public ArrayList<Locale> languageLocales;
    public TextView defaultLanguageView;

    public String defaultLanguage;
    public String currentLanguage;
    public String currentCountry;
    public String preservedCountryName;

    public Locale[] locales;

    /**
     * Both lists are created when the activity is constructed, so they exist before onCreate and
     * before the speech engine's init callback.
     */
    public languagesListActivity() {
        this.languageNames = new ArrayList<>();
        this.languageLocales = new ArrayList<>();
    }

    /**
     * The super call finishes this screen, and MainActivity is then started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.languages_list_activity);
        this.context = this;
        this.toolbar = (Toolbar)this.findViewById(R.id.languages_toolbar);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBarLanguages);
        this.setSupportActionBar(this.toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle(this.getResources().getString(R.string.choose_language));
        }

        this.languageList = (RecyclerView)this.findViewById(R.id.languageList);
        this.languageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // LanguageListSetup attaches the adapter once LocaleLoader has filled the lists, which the
        // list must not read while that thread adds to them.
        this.defaultLanguageView = (TextView)this.findViewById(R.id.default_language);
        // Display name of the saved language, as returned by LocaleManager.
        this.defaultLanguage = this.localeManager.getPreservedDisplayLanguage(context);
        // country name of the locale stored in the preferences
        SharedPreferences preferences = context.getSharedPreferences("preserveLocale", Context.MODE_PRIVATE);
        // Reads the file "preserveLocale" in private mode (0). Missing keys default to "". As a
        // side effect, this also sets localeManager.locale.
        this.preservedCountryName = (this.localeManager.locale = new Locale(preferences.getString("preserveLang", ""),
                preferences.getString("preserveCountry", ""))).getDisplayCountry();
        // Saved language and country codes, kept separately from the display strings above.
        this.currentLanguage = this.localeManager.getPreservedLanguage(context);
        this.currentCountry = this.localeManager.getPreservedCountry(context);
        // TextToSpeech reports its init result later, through the listener, so the list is filled
        // after onCreate returns.
        tts = new TextToSpeech(this, new LanguageInitListener(this));
    }

    /**
     * tts is always assigned in onCreate, so shutting it down here releases the engine this screen
     * started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.tts.shutdown();
    }

    /**
     * Used by the up button. It starts MainActivity and then closes this activity.
     */
    public void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.navigateToMain();
        }

        // A separate if, not else-if; the item ids differ, so at most one branch runs.
        if (item.getItemId() == R.id.info_lang) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.modalWindow);
            builder.setTitle(this.getResources().getString(R.string.lang_info));
            String message = this.getResources().getString(R.string.languages_supported);
            builder.setMessage(message);
            builder.setPositiveButton(this.getResources().getString(R.string.close), DismissClickListener.instance);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Handled items also reach the superclass handler, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.lang_menu, menu);
        return true;
    }

    /**
     * A raw, untyped adapter, so onBindViewHolder casts the holder it receives.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter {
        public final Context context;
        public final ArrayList<String> names;
        public final ArrayList<Locale> locales;
        public LayoutInflater inflater;

        /**
         * Keeps the given lists by reference, so the activity and the adapter share the same two
         * lists.
         */
        public LanguageAdapter(Context ctx, ArrayList<String> names, ArrayList<Locale> locales) {
            this.inflater = LayoutInflater.from(ctx);
            this.context = ctx;
            this.names = names;
            this.locales = locales;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to itself.
            View view = this.inflater.inflate(R.layout.language_items, parent, false);
            LanguageViewHolder holder = new LanguageViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The holder always comes from onCreateViewHolder, which creates only
            // LanguageViewHolder.
            LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
            String name = this.names.get(position);
            Locale locale = this.locales.get(position);
            holder.label.setText(name);
            // A new listener is set on each bind, so a recycled row acts on the locale and name of
            // its current position.
            holder.label.setOnClickListener(new LocaleChangeListener(context, locale, name));
        }

        @Override
        public int getItemCount() {
            // Rows are counted from names alone.
            return this.names.size();
        }

        public static class LanguageViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public LanguageViewHolder(View view) {
                super(view);
                this.label = (TextView)view.findViewById(R.id.langItem);
            }
        }
    }
}
