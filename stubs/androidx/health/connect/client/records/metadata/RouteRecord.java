// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for a record's metadata.
package androidx.health.connect.client.records.metadata;

import java.time.Instant;

public class RouteRecord {
    public final int recordingMethod;
    public final String connectionId;
    public final OriginInfo origin;
    public final Instant lastModifiedTime;
    public final String clientRecordId;
    public final long clientRecordVersion;
    public final DeviceInfo device;

    public RouteRecord(int recordingMethod, String connectionId, OriginInfo origin, Instant lastModifiedTime,
            String clientRecordId, long clientRecordVersion, DeviceInfo device) {
        this.recordingMethod = recordingMethod;
        this.connectionId = connectionId;
        this.origin = origin;
        this.lastModifiedTime = lastModifiedTime;
        this.clientRecordId = clientRecordId;
        this.clientRecordVersion = clientRecordVersion;
        this.device = device;
    }
}
