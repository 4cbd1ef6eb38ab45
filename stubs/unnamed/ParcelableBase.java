// Stand-in for Google Play services (not usable here), written from this tree's callers (ToggleState,
// ParcelableRecord, ia1): the base of a parcelable written in Play services' field format.
package unnamed;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
