/*
 * Adds no members, so any RecordConsumer contract applies unchanged.
 */
package unnamed;

public interface StoreBridge extends RecordConsumer {
}
