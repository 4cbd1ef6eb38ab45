// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// ExistingWorkPolicy, the values its callers use.
package androidx.work;

public enum WorkPolicy {
    KEEP,
    APPEND_OR_REPLACE,
}
