// Stand-in for androidx.emoji2's metadata repository (an AAR, on no class path here), written from
// this tree's callers (CodepointMetadataItem): holds the root table of the emoji metadata.
package unnamed;

public class BufferRoot {
    public final TableRoot root;

    public BufferRoot(TableRoot root) {
        this.root = root;
    }
}
