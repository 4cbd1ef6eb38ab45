// Stand-in for an unidentified library task (this tree holds no more of it), written from this tree's
// callers (TaskThread): work run once by execute().
package unnamed;

public interface BackgroundTask {
    void execute();
}
