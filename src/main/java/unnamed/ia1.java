/*
 * Value type holding one int and two shorts, which equals and hashCode both use in full and in the
 * same order. writeToParcel stores the three fields in a tagged layout between beginObject and
 * endObject, and CREATOR comes from ui1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ia1 extends ParcelableBase {
    public static final Parcelable.Creator<ia1> CREATOR = new ui1(10);
    public final int d;
    public final short e;
    public final short f;

    public ia1(int d, short e, short f) {
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof ia1))
            return false;
        var other = (ia1) object;
        // Instances of subclasses could pass this instanceof check, but ia1 is final, so only ia1
        // values compare.
        return d == other.d && e == other.e && f == other.f;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(d), Short.valueOf(e), Short.valueOf(f)});
    }

    // Each field is written under its own header as a 4-byte value.
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int parcelRef = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(d);
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        // The shorts are widened to int, so each takes 4 bytes, matching the size given in its
        // header.
        parcel.writeInt(e);
        ParcelWriter.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(f);
        ParcelWriter.endObject(parcel, parcelRef);
    }
}
