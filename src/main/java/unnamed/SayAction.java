package unnamed;

/** A message for the voice to speak. */
public final class SayAction implements TrackerItem {
    public final String text;

    public SayAction(String text) {
        this.text = text;
    }
}
