// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the start-stop token of a running work.
package androidx.work.impl;

public class WorkToken {
}
