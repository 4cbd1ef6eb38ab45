// Stand-in for Google Play services (not usable here), written from this tree's callers (Auth): R8's
// name for an API description, its name, client builder and client key.
package unnamed;

public final class g7 {
    public final String name;
    public final cd0 clientBuilder;
    public final ur clientKey;

    public g7(String name, cd0 clientBuilder, ur clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
