// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for the error of an exception type it cannot wrap.
package androidx.credentials.exceptions;

public class UnsupportedTypeException extends RuntimeException {
}
