// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for the client's helpers that fill the platform's record
// builders.
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.Device;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;

/**
 * Each helper either creates one of the platform's DataOrigin, Metadata or Device builders or
 * hands its one value straight to that builder's matching setter, with no check or conversion.
 */
public final class HealthBuilders {
    public static DataOrigin.Builder newDataOriginBuilder() {
        return new DataOrigin.Builder();
    }

    public static void setPackageName(DataOrigin.Builder builder, String packageName) {
        builder.setPackageName(packageName);
    }

    public static Metadata.Builder newMetadataBuilder() {
        return new Metadata.Builder();
    }

    public static Device.Builder newDeviceBuilder() {
        return new Device.Builder();
    }

    public static void setType(Device.Builder builder, int type) {
        builder.setType(type);
    }

    public static void setManufacturer(Device.Builder builder, String manufacturer) {
        builder.setManufacturer(manufacturer);
    }

    public static void setModel(Device.Builder builder, String model) {
        builder.setModel(model);
    }

    public static void setDevice(Metadata.Builder builder, Device device) {
        builder.setDevice(device);
    }

    public static void setLastModifiedTime(Metadata.Builder builder, Instant time) {
        builder.setLastModifiedTime(time);
    }

    public static void setRecordingMethod(Metadata.Builder builder, int method) {
        builder.setRecordingMethod(method);
    }
}
