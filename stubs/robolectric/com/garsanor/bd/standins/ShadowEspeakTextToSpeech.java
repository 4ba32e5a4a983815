// Stand-in for the device's text-to-speech engine: a Robolectric shadow of
// android.speech.tts.TextToSpeech backed by Debian's espeak-ng. Named in robolectric.properties
// (shadows=), it replaces Robolectric's own ShadowTextToSpeech, because shadows from the
// configuration take precedence over Robolectric's built-in ones.
//
// The engine exists only where the espeak-ng command (system property tts.espeak, by default
// /usr/bin/espeak-ng) is executable: then onInit gets SUCCESS, else ERROR, posted to the main
// looper. Languages are answered from `espeak-ng --voices`. synthesizeToFile queues the text and
// one worker thread per engine writes the files with espeak-ng in queue order, then calls the
// utterance listener from that thread, as a real engine calls it from its own thread.
package com.garsanor.bd.standins;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(TextToSpeech.class)
public class ShadowEspeakTextToSpeech {
    /** System property naming the espeak-ng command; a path that is not executable means no engine. */
    public static final String ESPEAK_PROPERTY = "tts.espeak";
    public static final String DEFAULT_ESPEAK = "/usr/bin/espeak-ng";

    private static final String TAG = "EspeakTextToSpeech";
    private static final Pattern OTHER_LANGUAGE = Pattern.compile("\\(([^ ()]+) (\\d+)\\)");

    // Voice lists by espeak-ng command, read once.
    private static final Map<String, List<VoiceTag>> VOICES = new ConcurrentHashMap<>();

    // Utterances queued or running in every engine, for awaitIdle.
    private static final Object IDLE_LOCK = new Object();
    private static int pending;

    @RealObject
    private TextToSpeech realTextToSpeech;

    private String espeak;
    private boolean installed;
    // The espeak-ng voice file (e.g. gmw/en-US) that synthesis uses; null leaves espeak-ng's default.
    private volatile String voice;
    private volatile UtteranceProgressListener progressListener;

    private final ArrayDeque<Utterance> queue = new ArrayDeque<>();
    private Utterance current;
    private Thread worker;

    /**
     * The framework constructor sets its fields and then calls this instead of binding to an engine
     * service.
     */
    @Implementation
    protected int initTts() {
        // The engine package that the TextToSpeech constructor may name is never read, so
        // espeak-ng serves whatever engine was asked for, where the framework binds to the named
        // engine.
        espeak = System.getProperty(ESPEAK_PROPERTY, DEFAULT_ESPEAK);
        installed = new File(espeak).canExecute();
        if (installed) {
            VoiceTag tag = bestVoice(Locale.getDefault());
            voice = tag == null ? null : tag.file;
        } else {
            Log.i(TAG, "No text-to-speech engine: " + espeak + " is not installed");
        }
        final int status = installed ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
        final TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(realTextToSpeech, "mInitListener");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(status));
        }
        return status;
    }

    @Implementation
    protected int isLanguageAvailable(Locale locale) {
        VoiceTag tag = installed && locale != null ? bestVoice(locale) : null;
        // Only LANG_NOT_SUPPORTED, LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE come back here, never
        // LANG_COUNTRY_VAR_AVAILABLE or LANG_MISSING_DATA, which a real engine can give.
        return tag == null ? TextToSpeech.LANG_NOT_SUPPORTED : tag.level;
    }

    @Implementation
    protected int setLanguage(Locale locale) {
        VoiceTag tag = installed && locale != null ? bestVoice(locale) : null;
        if (tag == null) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        voice = tag.file;
        return tag.level;
    }

    @Implementation
    protected int setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        progressListener = listener;
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) {
        // As the framework does, the file is opened (created and emptied) before the engine is
        // asked, and a file that cannot be opened is refused at once.
        if (file.exists() && !file.canWrite()) {
            Log.e(TAG, "Can't write to " + file);
            return TextToSpeech.ERROR;
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            Log.e(TAG, "Opening file " + file + " failed", e);
            return TextToSpeech.ERROR;
        }
        if (!installed) {
            return TextToSpeech.ERROR;
        }
        // The engine service turns away a missing text or one longer than it accepts, and reports
        // it to the listener as an invalid request.
        boolean invalid = text == null || text.length() > TextToSpeech.getMaxSpeechInputLength();
        if (invalid) {
            Log.w(TAG, "Text missing or too long for " + utteranceId);
        }
        // The params bundle is never read, so its settings, such as KEY_PARAM_VOLUME, do not reach
        // espeak-ng as they reach a real engine.
        Utterance utterance = new Utterance(invalid ? null : text.toString(), file, utteranceId, voice);
        synchronized (IDLE_LOCK) {
            pending++;
        }
        synchronized (queue) {
            queue.add(utterance);
            if (worker == null) {
                worker = new Thread(this::work, "espeak-ng engine");
                worker.setDaemon(true);
                worker.start();
            }
        }
        return invalid ? TextToSpeech.ERROR : TextToSpeech.SUCCESS;
    }

    /** Drops the queued utterances and interrupts the one being written. */
    @Implementation
    protected int stop() {
        if (!installed) {
            return TextToSpeech.ERROR;
        }
        synchronized (queue) {
            for (Utterance utterance : queue) {
                utterance.flushed = true;
            }
            if (current != null && !current.flushed) {
                current.interrupted = true;
                if (current.process != null) {
                    current.process.destroy();
                }
            }
        }
        return TextToSpeech.SUCCESS;
    }

    /**
     * For tests: waits until every utterance queued in any engine has been written or dropped and
     * its listener calls have returned. The listener's own posts to the main looper still wait for
     * the test to idle that looper.
     */
    public static void awaitIdle() {
        long deadline = System.currentTimeMillis() + 120_000;
        synchronized (IDLE_LOCK) {
            while (pending > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException(pending + " utterances still queued after 120 s");
                }
                try {
                    IDLE_LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for the speech queue", e);
                }
            }
        }
    }

    private void work() {
        while (true) {
            Utterance utterance;
            synchronized (queue) {
                utterance = queue.poll();
                if (utterance == null) {
                    worker = null;
                    return;
                }
                current = utterance;
            }
            try {
                boolean written = utterance.text != null && !utterance.flushed && write(utterance);
                synchronized (queue) {
                    current = null;
                }
                UtteranceProgressListener listener = progressListener;
                if (listener != null) {
                    report(listener, utterance, written);
                }
            } finally {
                synchronized (IDLE_LOCK) {
                    pending--;
                    IDLE_LOCK.notifyAll();
                }
            }
        }
    }

    private static void report(UtteranceProgressListener listener, Utterance utterance, boolean written) {
        String id = utterance.utteranceId;
        // As over a binder call, an exception thrown by the listener is logged and the engine goes on.
        try {
            if (utterance.text == null) {
                listener.onError(id, TextToSpeech.ERROR_INVALID_REQUEST);
            } else if (utterance.flushed) {
                listener.onStop(id, false);
            } else if (utterance.interrupted) {
                listener.onStop(id, true);
            } else {
                listener.onStart(id);
                if (written) {
                    listener.onDone(id);
                } else {
                    listener.onError(id, TextToSpeech.ERROR_SYNTHESIS);
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Utterance listener failed for " + id, e);
        }
    }

    /** Runs espeak-ng -v voice -w file --stdin with the text on its standard input. */
    private boolean write(Utterance utterance) {
        List<String> command = new ArrayList<>();
        command.add(espeak);
        if (utterance.voice != null) {
            command.add("-v");
            command.add(utterance.voice);
        }
        command.add("-w");
        command.add(utterance.file.getAbsolutePath());
        command.add("--stdin");
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            synchronized (queue) {
                utterance.process = process;
                if (utterance.interrupted) {
                    process.destroy();
                }
            }
            try (OutputStream input = process.getOutputStream()) {
                input.write(utterance.text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // The process ended before reading all the text; its exit code tells why.
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            int exit = process.waitFor();
            // espeak-ng can end with 0 without writing (e.g. "Can't write to"), so the file, emptied
            // when queued, must have received the sound.
            boolean written = exit == 0 && utterance.file.length() > 0;
            if (!written) {
                Log.e(TAG, "espeak-ng failed (" + exit + ") for " + utterance.utteranceId + ": " + output);
            }
            return written;
        } catch (IOException e) {
            Log.e(TAG, "espeak-ng could not run for " + utterance.utteranceId, e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * The voice that serves the locale's language and country, else one that serves its language
     * (the lowest espeak-ng priority first), with the availability it gives; null when none does.
     */
    private VoiceTag bestVoice(Locale locale) {
        String language = normalLanguage(locale.getLanguage());
        String country = locale.getCountry();
        VoiceTag best = null;
        for (VoiceTag tag : voices(espeak)) {
            if (language.isEmpty() || !tag.language.equals(language)) {
                continue;
            }
            int level = !country.isEmpty() && tag.country.equalsIgnoreCase(country)
                    ? TextToSpeech.LANG_COUNTRY_AVAILABLE : TextToSpeech.LANG_AVAILABLE;
            if (best == null || level > best.level || (level == best.level && tag.priority < best.priority)) {
                best = tag.at(level);
            }
        }
        return best;
    }

    private static List<VoiceTag> voices(String espeak) {
        return VOICES.computeIfAbsent(espeak, ShadowEspeakTextToSpeech::readVoices);
    }

    /**
     * Reads `espeak-ng --voices`: each line gives the priority, the language tag (e.g. en-gb-x-rp),
     * gender, name and voice file, then the other languages it speaks with their priorities, e.g.
     * "(en-gb 3)(en 5)".
     */
    private static List<VoiceTag> readVoices(String espeak) {
        List<VoiceTag> tags = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(espeak, "--voices").redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split("\\s+");
                    // The heading line and anything else that is not a voice are skipped.
                    if (fields.length < 5 || !fields[0].matches("[0-9]+")) {
                        continue;
                    }
                    int priority = Integer.parseInt(fields[0]);
                    String file = fields[4];
                    tags.add(VoiceTag.of(fields[1], priority, file));
                    Matcher other = OTHER_LANGUAGE.matcher(line);
                    while (other.find()) {
                        tags.add(VoiceTag.of(other.group(1), Integer.parseInt(other.group(2)), file));
                    }
                }
            }
            process.waitFor();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not read the espeak-ng voices", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tags;
    }

    /**
     * One comparable form for a language code: the ISO 639-2 code, so "in" and "id", "iw" and "he"
     * or "en" and "eng" meet.
     */
    static String normalLanguage(String code) {
        String lower = code.toLowerCase(Locale.ROOT);
        switch (lower) {
            case "in":
                lower = "id";
                break;
            case "iw":
                lower = "he";
                break;
            case "ji":
                lower = "yi";
                break;
            default:
                break;
        }
        try {
            return new Locale(lower).getISO3Language();
        } catch (MissingResourceException e) {
            return lower;
        }
    }

    /** A language (and maybe country) that a voice file speaks, at a priority. */
    private static final class VoiceTag {
        final String language;
        final String country;
        final int priority;
        final String file;
        final int level;

        VoiceTag(String language, String country, int priority, String file, int level) {
            this.language = language;
            this.country = country;
            this.priority = priority;
            this.file = file;
            this.level = level;
        }

        /** The country is the first two-letter or three-digit subtag before any private "x" part. */
        static VoiceTag of(String tag, int priority, String file) {
            List<String> subtags = Arrays.asList(tag.split("-"));
            String country = "";
            for (String subtag : subtags.subList(1, subtags.size())) {
                if (subtag.equalsIgnoreCase("x")) {
                    break;
                }
                if (subtag.matches("[A-Za-z]{2}|[0-9]{3}")) {
                    country = subtag;
                    break;
                }
            }
            return new VoiceTag(normalLanguage(subtags.get(0)), country, priority, file, TextToSpeech.LANG_NOT_SUPPORTED);
        }

        VoiceTag at(int level) {
            return new VoiceTag(language, country, priority, file, level);
        }
    }

    private static final class Utterance {
        // Null for a request the engine turned away.
        final String text;
        final File file;
        final String utteranceId;
        final String voice;
        // Set under the engine's queue lock, read by its worker.
        volatile boolean flushed;
        volatile boolean interrupted;
        Process process;

        Utterance(String text, File file, String utteranceId, String voice) {
            this.text = text;
            this.file = file;
            this.utteranceId = utteranceId;
            this.voice = voice;
        }
    }
}
