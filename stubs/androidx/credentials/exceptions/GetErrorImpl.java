// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (FileHelper): this tree's name for the errors of a get-credential request that kind tells apart
// (1 interrupted, 3 unknown, 4 no credential).
package androidx.credentials.exceptions;

public class GetErrorImpl extends CredentialError {
    public final int kind;

    public GetErrorImpl(String message, int kind) {
        super(message);
        this.kind = kind;
    }
}
