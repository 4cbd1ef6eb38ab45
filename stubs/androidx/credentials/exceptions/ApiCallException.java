// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for the error of a create-credential request.
package androidx.credentials.exceptions;

public class ApiCallException extends Exception {
    public final ApiRequest request;

    public ApiCallException(ApiRequest request, String message) {
        super(message);
        this.request = request;
    }
}
