package unnamed;

/** One stored recording event: its type (start, pause, resume, auto_pause, auto_resume) and time in ms. */
public final class RecordingEvent {
    public final String type;
    public final long time;

    public RecordingEvent(String type, long time) {
        this.type = type;
        this.time = time;
    }
}
