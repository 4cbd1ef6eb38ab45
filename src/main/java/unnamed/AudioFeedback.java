package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Tones and speech for a recording. Speech waits until the text-to-speech engine is ready.
 * release() frees both; a later tone or speech creates them again.
 */
public final class AudioFeedback implements TextToSpeech.OnInitListener {
    public final Context context;
    public ToneGenerator tones;
    public TextToSpeech speech;
    public boolean ready;
    public final ArrayList<String[]> pending = new ArrayList<>();

    public AudioFeedback(Context context) {
        this.context = context;
    }

    public final void playTone(int toneType, int durationMs) {
        if (tones == null) {
            tones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        tones.startTone(toneType, durationMs);
    }

    public final void speak(String text, String languageTag) {
        if (speech == null) {
            ready = false;
            speech = new TextToSpeech(context, this);
        }
        if (!ready) {
            pending.add(new String[]{text, languageTag});
            return;
        }
        say(text, languageTag);
    }

    @Override
    public final void onInit(int status) {
        ready = speech != null && status == TextToSpeech.SUCCESS;
        if (ready) {
            for (String[] message : pending) {
                say(message[0], message[1]);
            }
        }
        pending.clear();
    }

    private void say(String text, String languageTag) {
        speech.setLanguage(Locale.forLanguageTag(languageTag));
        speech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    public final void release() {
        if (tones != null) {
            tones.release();
            tones = null;
        }
        if (speech != null) {
            speech.shutdown();
            speech = null;
        }
        ready = false;
        pending.clear();
    }
}
