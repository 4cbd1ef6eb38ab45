// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (CommonHelpers): this tree's name for a listener of a resolvable future.
package androidx.concurrent.futures;

public class AccessEntry {
}
