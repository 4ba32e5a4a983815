/*
 * Applies the language and country chosen on the languages screen. It first checks that the
 * text-to-speech engine can speak them. If it can, it saves them, returns to the main screen and
 * confirms with a toast.
 */
package app.convert;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.garsanor.bd.R;
import com.garsanor.bd.languagesListActivity;

import java.util.Locale;

public final class LanguageSetListener implements View.OnClickListener {
    public final languagesListActivity activity;
    public LanguageSetListener(languagesListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Locale locale = new Locale(this.activity.currentLanguage, this.activity.currentCountry);
            int result = this.activity.tts.setLanguage(locale);
            // Handle errors
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Toast to notify user
                Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.tts_lang_error), Toast.LENGTH_LONG).show();
            } else {
                // The locale is saved only after setLanguage accepted it. The toast joins the
                // default language with the preserved country; for example, English and US give
                // "English (US)".
                this.activity.localeManager.saveLocale(this.activity.context, this.activity.currentLanguage, this.activity.currentCountry);
                String langCode = this.activity.defaultLanguage + " (" + this.activity.preservedCountryName + ")";
                this.activity.navigateToMain();
                Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.lang_changed) + "\n\n" + langCode, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any exception is only logged, so the click then shows no toast and changes nothing
            // further.
            Log.e("####", e.toString());

        }
    }
}
