package unnamed;

// Thrown when a copy or rename targets a directory that already exists.
public final class DirectoryConflictException extends FileException {
    public final String path;

    public DirectoryConflictException(String path) {
        // No cause is attached.
        super("Cannot copy/rename to an existing directory (" + path + ")", null);
        // Kept as its own field so callers need not parse it out of the message.
        this.path = path;
    }
}
