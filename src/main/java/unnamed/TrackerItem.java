package unnamed;

/** What the tracker hands back for a sample or an event: a PauseEvent to store or a SayAction to speak. */
public interface TrackerItem {
}
