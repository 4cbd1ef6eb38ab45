// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// whether the constraints are met, and if not, the reason.
package androidx.work.impl.constraints;

public abstract class ConstraintsState {
    public static final class ConstraintsMet extends ConstraintsState {
        public static final ConstraintsMet INSTANCE = new ConstraintsMet();
    }

    public static final class ConstraintsNotMet extends ConstraintsState {
        public final int reason;

        public ConstraintsNotMet(int reason) {
            this.reason = reason;
        }
    }
}
