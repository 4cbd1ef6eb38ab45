// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for a create-credential request, by its type name.
package androidx.credentials.exceptions;

public class ApiRequest {
    public final String typeName;

    public ApiRequest(String typeName) {
        this.typeName = typeName;
    }
}
