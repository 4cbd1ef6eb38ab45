package unnamed;

/** An event the tracker has applied and the service stores (auto pause and resume). */
public final class PauseEvent implements TrackerItem {
    public final RecordingEvent event;

    public PauseEvent(RecordingEvent event) {
        this.event = event;
    }
}
