package app.convert;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.garsanor.bd.MainActivity;

/**
 * Manipulador (Listener) de eventos da classe TextToSpeech.
 * Implementando a interface TextToSpeech.OnInitListener, ao criar uma instância de TextToSpeech,
 * devemos passar uma instância desta classe no lugar do parâmetro OnInitListener.
 *
 */
public class TtsInitListener implements TextToSpeech.OnInitListener{

    /**
     * Every step in onInit reads or changes state through this activity, including its tts,
     * languageManager, convertButton and UI.
     */
    public final MainActivity activity;

    public TtsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Este método é chamado depois que o mecanismo TTS é inicializado e carregado.
     * Quando o mecanismo TTS estiver pronto, podemos verificar o idioma e definir as configurações de voz.
     * Se o mecanismo não puder ser inicializado, dizemos ao usuário e não fazemos mais nada.
     *
     * @param status O status da operação. Deve ser SUCCESS ou ERROR.
     */
    @Override
    public void onInit(int status) {
        // Any exception is printed and swallowed, so onInit never throws back into the TTS engine.
        try {
            if (status == TextToSpeech.SUCCESS) {

                // Define o idioma e o país padrão no mecanismo TTS e obtém o status de disponibilidade do idioma.
                int languageAvailable = this.activity.languageManager.applySpeechLanguage(
                        this.activity,
                        this.activity.tts,
                        this.activity.defaultLanguage,
                        this.activity.defaultCountry
                );

                // O idioma especificado está disponível?
                if ((languageAvailable != TextToSpeech.LANG_MISSING_DATA) &&
                        (languageAvailable != TextToSpeech.LANG_NOT_SUPPORTED)) {

                    // Caso a permissão de escrita no armazenamento tenha sido negada, solicita-a.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                        // The request returns at once with request code 0; the answer comes later
                        // through the activity, so the steps below run before the user replies.
                        this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }

                    // The convert button gets its listener only on this path, so it stays inert
                    // when the language is unavailable or initialisation fails.
                    MainActivity.createDirectories(this.activity);

                    // Defina um manipulador para o clique no botão.
                    this.activity.convertButton.setOnClickListener(new MainActivity.ThrottledClickListener() {});
                }
                else {
                    // O idioma especificado não está disponível ou não está instalado.
                    // Avisamos o usuário.
                    this.activity.new TtsErrorUi().showTtsLangError();
                }

            }
            // Não foi possível inicializar o mecanismo TTS.
            else {
                // Restaura a interface e avisa que houve falha na inicialização.
                this.activity.resetUi();
                // resetUi runs only when initialisation fails, not when the language is
                // unavailable.
                this.activity.new TtsErrorUi().showTtsNotFound();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
