// Stand-in for Google Play services (not usable here), written from this tree's callers
// (ParcelableRecord): R8's merged parcel creators; kind 29 rebuilds a ParcelableRecord (fields 1 to 4
// the strings, 5 the flag, 6 the count).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class RecordCreator implements Parcelable.Creator<ParcelableRecord> {
    public final int kind;

    public RecordCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ParcelableRecord createFromParcel(Parcel parcel) {
        int[] object = ParcelWriter.readHeader(parcel);
        int end = parcel.dataPosition() + object[1];
        String[] strings = new String[4];
        boolean enabled = false;
        int count = 0;
        while (parcel.dataPosition() < end) {
            int[] field = ParcelWriter.readHeader(parcel);
            int next = parcel.dataPosition() + field[1];
            int id = field[0];
            if (id >= 1 && id <= 4) {
                strings[id - 1] = parcel.readString();
            } else if (id == 5) {
                enabled = parcel.readInt() != 0;
            } else if (id == 6) {
                count = parcel.readInt();
            }
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        return new ParcelableRecord(strings[0], strings[1], strings[2], strings[3], enabled, count);
    }

    @Override
    public ParcelableRecord[] newArray(int size) {
        return new ParcelableRecord[size];
    }
}
