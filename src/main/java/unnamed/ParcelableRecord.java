/*
 * Immutable record that writes itself to a Parcel as six numbered fields inside one header block,
 * to be read back through CREATOR. equals and hashCode use key, label, detail, enabled and count.
 * origin is carried but ignored by both, so records that differ only in origin compare equal and
 * hash alike.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public final class ParcelableRecord extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableRecord> CREATOR = new RecordCreator(29);
    public final int count;
    public final String detail;
    public final boolean enabled;
    public final String key;
    public final String label;
    public final String origin;

    public ParcelableRecord(String key, String label, String origin, String detail, boolean enabled, int count) {
        // key is the only field checked for null at construction.
        Objects.requireNonNull(key);
        this.key = key;
        this.label = label;
        this.origin = origin;
        this.detail = detail;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ParcelableRecord)) {
            return false;
        }
        ParcelableRecord customDescription = (ParcelableRecord) obj;
        return Objects.equals(this.key, customDescription.key) && Objects.equals(this.detail, customDescription.detail) && Objects.equals(this.label, customDescription.label) && Objects.equals(Boolean.valueOf(this.enabled), Boolean.valueOf(customDescription.enabled)) && this.count == customDescription.count;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.key, this.label, this.detail, Boolean.valueOf(this.enabled), Integer.valueOf(this.count)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned by beginHeader marks where the block starts; endHeader needs it to
        // close the block, so every field write has to sit between the two calls.
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.key);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.writeString(parcel, 3, this.origin);
        ParcelWriter.writeString(parcel, 4, this.detail);
        // The primitive fields each get an explicit header with their field number and a size of 4
        // bytes before the raw int, and the boolean travels as 1 or 0.
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(this.count);
        ParcelWriter.endHeader(parcel, beginHeader);
    }
}
