/*
 * Transition base that is attached to and detached from a root ViewGroup, with started and
 * canceled flags.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class SceneTransition {
    public abstract void attach(ViewGroup root);

    public abstract void detach();

    public abstract void setListener(TransitionValues view);

    public boolean started;

    public boolean canceled;
}
