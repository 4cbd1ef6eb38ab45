// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackCallbackHandler): a transition run over a container, advanced by a back gesture's progress and
// committed at its end.
package androidx.fragment.app;

import android.view.ViewGroup;

import unnamed.BackEventInfo;

public abstract class TransitionEffect {
    public abstract void onCommit(ViewGroup container);

    public abstract void onProgress(BackEventInfo backEvent, ViewGroup container);
}
