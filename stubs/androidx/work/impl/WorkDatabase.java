// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// the work database.
package androidx.work.impl;

import androidx.room.ky0;

public class WorkDatabase extends ky0 {
}
