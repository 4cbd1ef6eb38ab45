// Stand-in for androidx.emoji2's flatbuffers table (an AAR, on no class path here), written from this
// tree's callers (CodepointMetadataItem): a table in a buffer; fieldOffset gives a field's offset from
// the table's vtable, 0 when the table lacks the field.
package unnamed;

import java.nio.ByteBuffer;

public class TableCache {
    public ByteBuffer buffer;
    public int position;
    public int vtableOffset;
    public int vtableLength;

    public int fieldOffset(int field) {
        return field < vtableLength ? buffer.getShort(vtableOffset + field) : 0;
    }
}
