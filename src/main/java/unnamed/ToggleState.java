/*
 * A parcelable that holds one boolean and is compared by value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ToggleState extends ParcelableBase {
    public static final Parcelable.Creator<ToggleState> CREATOR = new ParcelCreator(15);
    public final boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ToggleState)) {
            return false;
        } else {
            return this.enabled == ((ToggleState) other).enabled;
        }
    }

    @Override
    public final int hashCode() {
        // Equal flags give equal hashes, which keeps hashCode consistent with equals.
        return Arrays.hashCode(new Object[]{this.enabled});
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes an object header, then field 1 with size 4 holding the flag as the int 1 or 0.
        // Finally it closes the object using the position that beginObject returned.
        int parcel = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.endObject(dest, parcel);
    }
}
