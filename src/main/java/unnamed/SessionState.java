/*
 * Immutable value of a session id and its optional countdown, equal to another only when both
 * parts match.
 */
package unnamed;

import java.util.Objects;

/** The recording session published for other threads, with its countdown (null: none shown). */
public final class SessionState {
    public final String sessionId;
    public final Countdown countdown;

    public SessionState(String sessionId, Countdown countdown) {
        this.sessionId = sessionId;
        this.countdown = countdown;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof SessionState && ((SessionState) other).sessionId.equals(sessionId) && Objects.equals(((SessionState) other).countdown, countdown);
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode gives zero for a null countdown, so equal states with no countdown hash
        // alike.
        return sessionId.hashCode() * 31 + Objects.hashCode(countdown);
    }
}
