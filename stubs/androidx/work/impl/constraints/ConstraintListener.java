// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// the listener a constraint controller registers with its tracker, with the controller and the
// channel it sends the constraint state to.
package androidx.work.impl.constraints;

import androidx.work.impl.constraints.controllers.ConstraintController;

public class ConstraintListener {
    public ConstraintController controller;
    public StateChannel channel;
}
