// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for a credential error of a DOM-exception type.
package androidx.credentials.exceptions;

public class CredentialTypeException extends Exception {
    public final String type;

    public CredentialTypeException(String message, String type) {
        super(message);
        this.type = type;
    }
}
