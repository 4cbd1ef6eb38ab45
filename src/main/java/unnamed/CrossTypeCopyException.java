/*
 * Signals a copy or rename between a file and a directory, with a fixed message and no cause.
 */
package unnamed;

public final class CrossTypeCopyException extends FileException {
    public CrossTypeCopyException() {
        super("Copy and rename is only allowed either between files or between directories", null);
    }
}
