/*
 * Reads and writes small SharedPreferences files. These are the chosen speech locale
 * (langAndCountry), a copy of it kept when it equals the device default (preserveLocale), a saved
 * language preference, and the latest created file name. Each method works only through the
 * Context passed in, which lets LocaleChangeListener use the class as a plain object made with new
 * LocaleManager(). Writes go through apply(), which updates the in-memory values at once and
 * stores them in the background.
 */
package app.convert;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.garsanor.bd.R;

import java.util.Locale;

public class LocaleManager extends androidx.appcompat.app.AppCompatActivity {
    /**
     * These hold the device default at the time the object is built. saveLocale compares against
     * them, so a later change of default is not seen by this instance.
     */
    public String language = Locale.getDefault().getLanguage();
    public String country = Locale.getDefault().getCountry();
    /**
     * Overwritten by each getPreserved call with the locale that call last rebuilt.
     */
    public Locale locale ;

    public void saveLocale(Context context, String lang, String country) {
        // MODE_PRIVATE here is the constant inherited from Context through the activity
        // superclass.
        SharedPreferences preferences = context.getSharedPreferences("langAndCountry", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language", lang);
        editor.putString("country", country);
        editor.apply();
        Log.e("##", " Locale saved");

        // lang and country must not be null. For example, on an en/US device saving "en","US" also
        // stores the preserved copy, while saving "fr","FR" only updates langAndCountry.
        if ((lang.equals(this.language)) && (country.equals(this.country))) {
            // Save as preserved locale when it matches the device default
            SharedPreferences defaultPreferences = context.getSharedPreferences("preserveLocale", MODE_PRIVATE);
            SharedPreferences.Editor defaultEditor = defaultPreferences.edit();
            defaultEditor.putString("preserveLang", lang);
            defaultEditor.putString("preserveCountry", country);
            defaultEditor.apply();
            Log.e("##", " Preserve Locale saved");
        }
    }
    public int applySpeechLanguage(Context context, TextToSpeech textToSpeech, String language, String country){
        SharedPreferences sharedPreferences = context.getSharedPreferences("langAndCountry", android.content.Context.MODE_PRIVATE);
        String lang = sharedPreferences.getString("language","");
        String countrySelect = sharedPreferences.getString("country","");

        Locale primaryLocale = new Locale(lang, countrySelect);
        // A stored locale wins. The arguments are used only when both stored strings are empty;
        // stored "es" with an empty country still gives Locale("es",""). The return value is the
        // TextToSpeech.setLanguage result code.
        if(lang.isEmpty() && countrySelect.isEmpty()) {
            return textToSpeech.setLanguage(new Locale(language, country));
        }
        return textToSpeech.setLanguage(primaryLocale);
    }
    public String getLatestFileName(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("latest_file_created", Context.MODE_PRIVATE);
        String savedFileName = sharedPreferences.getString("latest_file_name", "");
        // When no name is stored, the no_files string is returned in its place.
        if(savedFileName.isEmpty()){
            savedFileName = context.getResources().getString(R.string.no_files);
        }
        return savedFileName;
    }
    public String getPreservedCountry(Context context) {
        SharedPreferences defaultPreferences = context.getSharedPreferences("preserveLocale", MODE_PRIVATE);
        String defaultLang = defaultPreferences.getString("preserveLang", "");
        String defaultCountry = defaultPreferences.getString("preserveCountry", "");
        // Return country code in the string format for the preserved locale
        locale = new Locale(defaultLang, defaultCountry);
        return locale.getCountry();
    }
    public String getPreservedDisplayLanguage(Context context) {
        SharedPreferences defaultPreferences = context.getSharedPreferences("preserveLocale", MODE_PRIVATE);
        String defaultLang = defaultPreferences.getString("preserveLang", "");
        String defaultCountry = defaultPreferences.getString("preserveCountry", "");
        // Return display language for the preserved locale
        locale = new Locale(defaultLang, defaultCountry);
        // getDisplayLanguage names the language in the device's default locale; for example, "de"
        // reads as German on an English device.
        return locale.getDisplayLanguage();
    }
    public String getPreservedLanguage(Context context) {
        SharedPreferences defaultPreferences = context.getSharedPreferences("preserveLocale", MODE_PRIVATE);
        String defaultLang = defaultPreferences.getString("preserveLang", "");
        String defaultCountry = defaultPreferences.getString("preserveCountry", "");
        // Return language iso code in the string format for the preserved locale
        locale = new Locale(defaultLang, defaultCountry);
        // Also case-normalised by Locale, so a stored "EN" comes back as "en".
        return locale.getLanguage();
    }
    public void saveLanguagePreference(Context context, String language, String country) {
        // Kept in its own file, apart from langAndCountry, so it has no effect on
        // applySpeechLanguage.
        SharedPreferences preferences = context.getSharedPreferences("saved_lang_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lang_pref", language);
        editor.putString("country_pref", country);
        editor.apply();
    }
    public void saveLatestFileName(Context context, String latestFileName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("latest_file_created", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("latest_file_name", latestFileName);
        editor.apply();
    }
    public void clearLatestFileName(Context context, String latestFileName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("latest_file_created", Context.MODE_PRIVATE);
        String savedFileName = sharedPreferences.getString("latest_file_name", "");
        // The file is cleared only when the stored name matches, so removing an older file keeps a
        // newer latest name. clear() empties the whole latest_file_created file.
        if(savedFileName.equals(latestFileName)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }
    public String getSavedLanguagePreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saved_lang_preference", MODE_PRIVATE);
        // Only the language is read back here, and it is empty when none was saved.
        return preferences.getString("lang_pref", "");
    }
}
