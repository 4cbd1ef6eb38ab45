// Stand-in for androidx.concurrent futures (served by no registry), written from this tree's callers
// (ReleaseRunnable): the future another one waits on; value is its result once it has one.
package androidx.concurrent.futures;

import com.google.android.material.shape.PendingValue;

public class ValueSource extends PendingValue {
    public volatile Object value;
}
