/*
 * Runs on a background thread. It scans every locale the JVM knows and keeps those that the TTS
 * engine supports down to the country. It fills the activity's display-name and locale lists in
 * step, then hands off to LanguageListSetup on the UI thread.
 */
package app.convert;

import android.speech.tts.TextToSpeech;

import com.garsanor.bd.languagesListActivity;

import java.util.Locale;

public final class LocaleLoader implements Runnable {
    public final languagesListActivity activity;

    public LocaleLoader(languagesListActivity languageslistactivity) {
        this.activity = languageslistactivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        languagesListActivity languageslistactivity = this.activity;
        Locale[] availableLocales = Locale.getAvailableLocales();
        languageslistactivity.locales = availableLocales;
        for (Locale locale : availableLocales) {
            try {
                // Locales without a country are skipped. The >= test accepts
                // LANG_COUNTRY_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE, and rejects language-only
                // or missing support. A locale that throws, for example from getISO3Country, is
                // silently skipped.
                if (!"".equals(locale.getISO3Country()) && languageslistactivity.tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    languageslistactivity.languageNames.add(locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")");
                    // Both lists grow together, so index n in one list matches index n in the
                    // other. The stored Locale keeps only language and country and drops any
                    // variant.
                    languageslistactivity.languageLocales.add(new Locale(locale.getLanguage(), locale.getCountry()));
                }
            } catch (Exception ignored) {
            }
        }
        this.activity.runOnUiThread(new LanguageListSetup(this.activity));
    }
}
