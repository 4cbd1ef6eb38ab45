// Stand-in for androidx.emoji2's flatbuffers metadata list (an AAR, on no class path here), written
// from this tree's callers (CodepointMetadataItem): the root table of the emoji metadata; fieldOffset
// reads its vtable.
package unnamed;

import java.nio.ByteBuffer;

public class TableRoot {
    public ByteBuffer buffer;
    public int position;

    public TableRoot(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public int fieldOffset(int field) {
        int vtable = position - buffer.getInt(position);
        return field < buffer.getShort(vtable) ? buffer.getShort(vtable + field) : 0;
    }
}
