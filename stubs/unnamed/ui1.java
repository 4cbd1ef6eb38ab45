// Stand-in for Google Play services (not usable here), written from this tree's callers (ia1): R8's
// merged parcel creators; kind 10 rebuilds an ia1 (fields 1 to 3, an int and two shorts).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ui1 implements Parcelable.Creator<ia1> {
    public final int kind;

    public ui1(int kind) {
        this.kind = kind;
    }

    @Override
    public ia1 createFromParcel(Parcel parcel) {
        int[] object = ParcelWriter.readHeader(parcel);
        int end = parcel.dataPosition() + object[1];
        int[] values = new int[3];
        while (parcel.dataPosition() < end) {
            int[] field = ParcelWriter.readHeader(parcel);
            int next = parcel.dataPosition() + field[1];
            if (field[0] >= 1 && field[0] <= 3) {
                values[field[0] - 1] = parcel.readInt();
            }
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        return new ia1(values[0], (short) values[1], (short) values[2]);
    }

    @Override
    public ia1[] newArray(int size) {
        return new ia1[size];
    }
}
