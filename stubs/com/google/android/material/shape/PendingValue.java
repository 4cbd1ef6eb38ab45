// Stand-in for Material Components (served by no registry as a jar), written from this tree's
// callers (DispatchRunnable): this tree's name for a value pending in a holder.
package com.google.android.material.shape;

public class PendingValue {
}
