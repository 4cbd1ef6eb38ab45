// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (SceneTransition): what an effect's listener is given; only its type is used.
package unnamed;

public class TransitionValues {
}
