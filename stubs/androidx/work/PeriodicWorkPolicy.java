// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// ExistingPeriodicWorkPolicy, the value its callers use.
package androidx.work;

public enum PeriodicWorkPolicy {
    UPDATE,
}
