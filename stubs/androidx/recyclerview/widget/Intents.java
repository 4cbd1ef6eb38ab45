// Stand-in for RecyclerView (androidx.recyclerview, served by no registry), written from this tree's
// callers (CommonHelpers): this tree's name for the layout manager an orientation helper measures.
package androidx.recyclerview.widget;

public class Intents {
}
