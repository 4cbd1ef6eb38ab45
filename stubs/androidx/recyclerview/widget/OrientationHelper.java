// Stand-in for RecyclerView (androidx.recyclerview, served by no registry), written from this tree's
// callers (CommonHelpers): the orientation helper, which this tree merges into CommonHelpers; it
// measures nothing here.
package androidx.recyclerview.widget;

import android.view.View;

import androidx.concurrent.futures.AccessEntry;
import androidx.concurrent.futures.BaseFuture;
import androidx.concurrent.futures.SyncState;

import unnamed.CommonHelpers;

public class OrientationHelper extends CommonHelpers {
    public OrientationHelper(Intents layoutManager) {
        super(layoutManager);
    }

    @Override
    public View findViewById(int i) {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void notifyStateChange(SyncState syncState, SyncState syncState2) {
    }

    @Override
    public void onThreadFailure(SyncState syncState, Thread thread) {
    }

    @Override
    public boolean checkAccess(BaseFuture stateMatcher, AccessEntry accessEntry, AccessEntry accessEntry2) {
        return false;
    }

    @Override
    public boolean matchesEntry(BaseFuture stateMatcher, Object obj, Object obj2) {
        return false;
    }

    @Override
    public boolean compareState(BaseFuture stateMatcher, SyncState syncState, SyncState syncState2) {
        return false;
    }
}
