/*
 * Prepares a pop of the fragment manager's top back stack entry. It logs the pending actions when
 * verbose logging is on and sets p on the fragments referenced by the top record's operations. It
 * then lets the manager's R method fill the caller's records and isRecordPop lists. The result of
 * R is returned, or false when the back stack is empty. The listener step runs afterwards only
 * when the manager's n list is non-empty and at least one record was produced.
 */
package unnamed;

import android.util.Log;

import androidx.fragment.app.BackStackOp;
import androidx.fragment.app.BackStackOpGenerator;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class BackStackPreparer implements BackStackOpGenerator
{
    public final FragmentManager manager;

    public BackStackPreparer(FragmentManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final boolean prepareBackStack(ArrayList<BackStackRecord> records, ArrayList<Boolean> isRecordPop)
    {
        FragmentManager fm = this.manager;
        ArrayList<?> listeners = fm.n;
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "FragmentManager has the following pending actions inside of prepareBackStackState: " + fm.mPendingActions);
        }
        boolean recordsAffected;
        // An empty back stack leaves both lists untouched and yields false.
        if (fm.mBackStack.isEmpty()) {
            Log.i("FragmentManager", "Ignoring call to start back stack pop because the back stack is empty.");
            recordsAffected = false;
        } else {
            ArrayList<?> backStack = fm.mBackStack;
            // The newest entry is the last element of mBackStack, and it is stored on the manager
            // before its operations are walked.
            BackStackRecord topRecord = (BackStackRecord) backStack.get(backStack.size() - 1);
            fm.h = topRecord;
            ArrayList<?> ops = topRecord.a;
            int opCount = ops.size();
            int i = 0;
            while (i < opCount) {
                Object op = ops.get(i);
                i++;
                Fragment fragment = ((BackStackOp) op).fragment;
                // Operations without a fragment are skipped.
                if (fragment != null) {
                    fragment.p = true;
                }
            }
            // The caller's lists go to R unchanged along with -1 and 0, and R's result is returned
            // unless the listener step returns first.
            recordsAffected = fm.R(records, isRecordPop, -1, 0);
        }
        if (!listeners.isEmpty() && records.size() > 0) {
            // LinkedHashSet keeps each fragment once, in the order the records list them.
            Set directFragments = new LinkedHashSet<>();
            int size = records.size();
            int i2 = 0;
            while (i2 < size) {
                BackStackRecord record = records.get(i2);
                i2++;
                directFragments.addAll(FragmentManager.fragmentsFromRecord(record));
            }
            int size2 = listeners.size();
            int i3 = 0;
            while (i3 < size2) {
                Object listener = listeners.get(i3);
                i3++;
                if (listener == null) {
                    Iterator it = directFragments.iterator();
                    if (it.hasNext()) {
                        Fragment fragment = (Fragment) it.next();
                        // A null listener cannot be notified.
                        throw null;
                    }
                    continue;
                }
                Assertions.unreachable();
                return false;
            }
        }
        return recordsAffected;
    }
}
