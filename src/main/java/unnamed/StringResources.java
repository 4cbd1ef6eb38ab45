package unnamed;

import org.json.JSONObject;

/**
 * The voice: the language of its messages, whether splits tell speed (else pace), and the message
 * templates by key (a missing key gives an empty text).
 */
public final class StringResources {
    public final String languageTag;
    public final boolean usesSpeed;
    public final JSONObject messages;

    public StringResources(String languageTag, boolean usesSpeed, JSONObject messages) {
        this.languageTag = languageTag;
        this.usesSpeed = usesSpeed;
        this.messages = messages;
    }

    public final String get(String key) {
        return messages.optString(key);
    }
}
