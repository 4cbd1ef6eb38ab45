/*
 * Reads one record from a table-based binary layout held in a ByteBuffer. The root table's slot 6
 * holds a vector of offsets, and recordsOffset picks one entry from it. The table that entry
 * points to supplies an int id in slot 4 and an int vector of codepoints in slot 16. getAccessor
 * must run before any field read, because it points the thread's shared TableCache at this record;
 * codepointAt and toString each call it first. A slot whose offset is 0 is treated as missing and
 * read as 0 or as an empty list.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class CodepointMetadataItem {
   // Reusable per-thread view over this item's table in the metadata buffer.
   public static final ThreadLocal CACHE = new ThreadLocal<>();
   public volatile int state = 0;
   public final BufferRoot bufferRoot;
   public final int recordsOffset;

   public CodepointMetadataItem(BufferRoot bufferRoot, int recordsOffset) {
      this.bufferRoot = bufferRoot;
      this.recordsOffset = recordsOffset;
   }

   /**
    * Returns the codepoint at index from slot 16 without a bounds check, so callers keep index
    * below the count stored at the vector's start, as toString does.
    */
   public final int codepointAt(int index) {
      TableCache accessor = this.getAccessor();
      int fieldOffset = accessor.fieldOffset(16);
      int codepoint;
      if(fieldOffset != 0) {
         ByteBuffer buffer = (ByteBuffer)accessor.buffer;
         int vectorOffset = fieldOffset + accessor.position;
         // The vector's position is stored relative to the slot, and its first 4 bytes hold the
         // length; e.g. a slot at 40 holding 20 puts the length at 60 and element 2 at 60 + 4 + 2
         // * 4 = 72.
         codepoint = buffer.getInt(index * 4 + (buffer.getInt(vectorOffset) + vectorOffset + 4));
      } else {
         codepoint = 0;
      }

      return codepoint;
   }

   /**
    * Binds the thread's single TableCache to this record and returns it; because every item on the
    * thread shares that cache, fields must be read before another item calls getAccessor.
    */
   public final TableCache getAccessor() {
      ThreadLocal cache = CACHE;
      TableCache accessor = (TableCache)cache.get();
      if(accessor == null) {
         accessor = new TableCache();
         cache.set(accessor);
      }

      TableRoot root = (TableRoot)this.bufferRoot.root;
      int listOffset = root.fieldOffset(6);
      if(listOffset != 0) {
         int vectorStart = listOffset + root.position;
         // Skips the 4-byte length word so vectorStart points at the first offset entry.
         vectorStart = ((ByteBuffer)root.buffer).getInt(vectorStart) + vectorStart + 4;
         // Each offset entry is 4 bytes, so with entries starting at 100 and recordsOffset 3 the
         // entry sits at 112, and the table lies at 112 plus the int stored there.
         int entryOffset = this.recordsOffset * 4 + vectorStart;
         int tableOffset = ((ByteBuffer)root.buffer).getInt(entryOffset) + entryOffset;
         ByteBuffer buffer = (ByteBuffer)root.buffer;
         accessor.buffer = buffer;
         if(buffer != null) {
            accessor.position = tableOffset;
            // The table's first int is subtracted from its position to find the vtable, whose
            // leading short gives the vtable's length.
            int vtableOffset = accessor.vtableOffset = tableOffset - buffer.getInt(tableOffset);
            accessor.vtableLength = ((ByteBuffer)accessor.buffer).getShort(vtableOffset);
            return accessor;
         }

         // With no buffer the accessor's positions are reset to zero.
         accessor.position = 0;
         accessor.vtableOffset = 0;
         accessor.vtableLength = 0;
      }

      return accessor;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append(", id:");
      TableCache accessor = this.getAccessor();
      // The id comes from slot 4 and is printed in hex, or as 0 when the slot is missing.
      int fieldOffset = accessor.fieldOffset(4);
      int id;
      if(fieldOffset != 0) {
         id = ((ByteBuffer)accessor.buffer).getInt(fieldOffset + accessor.position);
      } else {
         id = 0;
      }

      builder.append(Integer.toHexString(id));
      builder.append(", codepoints:");
      accessor = this.getAccessor();
      fieldOffset = accessor.fieldOffset(16);
      int count;
      if(fieldOffset != 0) {
         int vectorOffset = fieldOffset + accessor.position;
         int vectorStart = ((ByteBuffer)accessor.buffer).getInt(vectorOffset) + vectorOffset;
         // The count is the length word at the vector start; a missing slot gives 0 and an empty
         // list.
         count = ((ByteBuffer)accessor.buffer).getInt(vectorStart);
      } else {
         count = 0;
      }

      // Each codepoint is appended in hex followed by a space, so a non-empty list leaves a
      // trailing space.
      for(int i = 0; i < count; ++i) {
         builder.append(Integer.toHexString(this.codepointAt(i)));
         builder.append(" ");
      }

      return builder.toString();
   }
}
