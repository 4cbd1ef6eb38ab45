// Stand-in for Google Play services (not usable here), written from this tree's callers (ToggleState,
// ParcelableRecord, ia1): writes and reads Play services' parcel format. An object is a header with
// its id and length, then its fields; a field is a header with its id and its size (inline when it
// fits in 16 bits, else after a marker), then its value. This tree calls the writer by two sets of
// names (beginObject/writeFieldHeader/endObject and beginHeader/writeHeader/endHeader).
package unnamed;

import android.os.Parcel;

public final class ParcelWriter {
    private static final int LONG_SIZE = 0xFFFF0000;

    /** Opens an object (or a variable-length field) with this id; returns where its content starts. */
    public static int beginObject(Parcel parcel, int id) {
        parcel.writeInt(LONG_SIZE | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes what beginObject opened at start by writing its length. */
    public static void endObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Writes the header of a field of a known size. */
    public static void writeFieldHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(LONG_SIZE | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    public static int beginHeader(Parcel parcel, int id) {
        return beginObject(parcel, id);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        writeFieldHeader(parcel, id, size);
    }

    public static void endHeader(Parcel parcel, int start) {
        endObject(parcel, start);
    }

    /** Writes a string field; a null string is left out. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeString(value);
        endObject(parcel, start);
    }

    /** Reads a header: returns {id, size}. */
    static int[] readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = (header & LONG_SIZE) == LONG_SIZE ? parcel.readInt() : (header >>> 16);
        return new int[]{header & 0xFFFF, size};
    }
}
