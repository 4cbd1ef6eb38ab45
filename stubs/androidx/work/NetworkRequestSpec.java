// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for the
// constraints' network request holder (none here).
package androidx.work;

public final class NetworkRequestSpec {
    public final Object request;

    public NetworkRequestSpec(Object request) {
        this.request = request;
    }
}
