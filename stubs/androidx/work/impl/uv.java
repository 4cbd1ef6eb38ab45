// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the unique work policy.
package androidx.work.impl;

public enum uv {
    KEEP,
}
