// Stand-in for Google Play services (not usable here), written from this tree's callers (ToggleState):
// R8's merged parcel creators; kind 15 rebuilds a ToggleState (field 1, the flag).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator<ToggleState> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ToggleState createFromParcel(Parcel parcel) {
        int[] object = ParcelWriter.readHeader(parcel);
        int end = parcel.dataPosition() + object[1];
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int[] field = ParcelWriter.readHeader(parcel);
            int next = parcel.dataPosition() + field[1];
            if (field[0] == 1) {
                enabled = parcel.readInt() != 0;
            }
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        return new ToggleState(enabled);
    }

    @Override
    public ToggleState[] newArray(int size) {
        return new ToggleState[size];
    }
}
