/*
 * Handles a tap on a listed locale. It stores the locale through a fresh LocaleManager, sets it on
 * the languages screen's text-to-speech engine, returns to the main screen and toasts the language
 * name.
 */
package app.convert;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.garsanor.bd.R;
import com.garsanor.bd.languagesListActivity;

import java.util.Locale;

public final class LocaleChangeListener implements View.OnClickListener {
    public final Context context;
    public final String language;
    public final Locale locale;
    public LocaleChangeListener(Context context, Locale locale, String language) {
        super();
        this.context = context;
        this.locale = locale;
        this.language = language;
    }

    @Override
    public final void onClick(View view) {
        new LocaleManager().saveLocale(context, locale.getLanguage(), locale.getCountry());
        // context must be the languagesListActivity. The engine's reply to setLanguage is not
        // checked, so the locale stays saved either way.
        TextToSpeech textToSpeech = ((languagesListActivity) context).tts;
        textToSpeech.setLanguage(locale);
        ((languagesListActivity) context).navigateToMain();

        Toast.makeText(context, context.getResources().getString(R.string.lang_changed) + " " + language, Toast.LENGTH_LONG).show();
    }
}
