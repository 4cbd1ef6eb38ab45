// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): the path builder shared on the main thread.
package unnamed;

public final class SharedPathBuilderHolder {
    public static final RoundedRectPathBuilder instance = new RoundedRectPathBuilder();
}
