// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a work request's internals: its spec and tags.
package androidx.work.impl;

import java.util.Set;

public class qf1 {
    public sf1 b;
    public Set c;
}
