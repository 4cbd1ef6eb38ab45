package unnamed;

/**
 * The signed-in account whose key CommonHelpers.hashKey hashes: name, domain and type.
 */
public final class Account {
    public final String name;
    public final String domain;
    public final String type;

    public Account(String name, String domain, String type) {
        this.name = name;
        this.domain = domain;
        this.type = type;
    }
}
