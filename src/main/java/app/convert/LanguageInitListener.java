/*
 * Receives the text-to-speech engine's init result for the language list screen. On failure it
 * shows an error label and a toast. On success it shows the default language and makes it
 * clickable. It then starts a background thread that gathers the supported locales.
 */
package app.convert;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.garsanor.bd.R;
import com.garsanor.bd.languagesListActivity;

public final class LanguageInitListener implements TextToSpeech.OnInitListener {
    public final languagesListActivity activity;

    public LanguageInitListener(languagesListActivity languageslistactivity) {
        this.activity = languageslistactivity;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int statusCode) {
        languagesListActivity languageslistactivity = this.activity;
        if (statusCode != TextToSpeech.SUCCESS) {
            TextView textView = languageslistactivity.defaultLanguageView;
            textView.setText(languageslistactivity.getResources().getString(R.string.error));
            Toast.makeText(languageslistactivity.context, languageslistactivity.getResources().getString(R.string.tts_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The label has the form "<defLang>:\n<language> (<country>)", built from the
            // activity's preserved default values.
            String concat = languageslistactivity.getResources().getString(R.string.defLang).concat(":\n" + languageslistactivity.defaultLanguage + " (" + languageslistactivity.preservedCountryName + ")");
            languageslistactivity.defaultLanguageView.setText(concat);
            languageslistactivity.defaultLanguageView.setOnClickListener(new LanguageSetListener(languageslistactivity));
            // The locale scan runs on its own thread, so the UI thread does not block while each
            // locale is checked against the engine.
            new Thread(new LocaleLoader(languageslistactivity)).start();
        } catch (Exception e) {
            Toast.makeText(languageslistactivity.context, "Unexpected Error: " + e.toString(), Toast.LENGTH_LONG).show();
            Log.e("###-->", e.toString());
        }
    }
}
