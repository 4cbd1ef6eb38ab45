// Stand-in for androidx.coordinatorlayout (an AAR, on no class path here), written from this tree's
// callers (TouchExplorationHideListener): this tree's name for a layout behavior; only its type is used.
package unnamed;

public abstract class LayoutBehavior {
}
