package unnamed;

/** The auto-pause countdown as shown: it ends at endsAt (ms) with secondsLeft whole seconds to go. */
public final class Countdown {
    public final long endsAt;
    public final long secondsLeft;

    public Countdown(long endsAt, long secondsLeft) {
        this.endsAt = endsAt;
        this.secondsLeft = secondsLeft;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Countdown && ((Countdown) other).endsAt == endsAt && ((Countdown) other).secondsLeft == secondsLeft;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(endsAt) * 31 + Long.hashCode(secondsLeft);
    }
}
