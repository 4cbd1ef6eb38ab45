package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function0;

// Creates what a lazy value holds; kind 0 is the audio feedback of the context in owner.
public final class AudioFeedbackFactory implements Function0<Object> {
    public final int kind;
    public final Object owner;

    public AudioFeedbackFactory(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        return new AudioFeedback((Context) owner);
    }
}
