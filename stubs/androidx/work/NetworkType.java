// Stand-in for WorkManager (androidx.work, served by no registry): the network a work needs.
package androidx.work;

public enum NetworkType {
    CONNECTED,
}
