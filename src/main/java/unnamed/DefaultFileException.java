/*
 * A concrete FileCopyException that can be created empty or from another FileCopyException.
 */
package unnamed;

public final class DefaultFileException extends FileCopyException {
    public DefaultFileException() {
    }

    public DefaultFileException(FileCopyException other) {
        super(other);
    }
}
