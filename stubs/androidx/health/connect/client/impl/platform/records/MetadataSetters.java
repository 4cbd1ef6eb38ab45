// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for the client's other metadata-builder helpers.
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.Metadata;

public final class MetadataSetters {
    public static void setId(Metadata.Builder builder, String id) {
        builder.setId(id);
    }

    public static void setDataOrigin(Metadata.Builder builder, DataOrigin origin) {
        builder.setDataOrigin(origin);
    }

    public static void setClientRecordId(Metadata.Builder builder, String id) {
        builder.setClientRecordId(id);
    }

    public static void setClientRecordVersion(Metadata.Builder builder, long version) {
        builder.setClientRecordVersion(version);
    }
}
