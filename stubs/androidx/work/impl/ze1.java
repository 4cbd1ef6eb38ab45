// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a unique work continuation: the manager, name, policy
// and requests.
package androidx.work.impl;

import java.util.List;

public class ze1 {
    public final if1 manager;
    public final String name;
    public final uv policy;
    public final List requests;

    public ze1(if1 manager, String name, uv policy, List requests, int unused) {
        this.manager = manager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }
}
