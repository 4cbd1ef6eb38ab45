// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for an exercise session: its metadata and its time span.
package androidx.health.connect.client.records;

import androidx.health.connect.client.records.metadata.RouteRecord;

import java.time.Instant;

public class RouteSession {
    public final RouteRecord record;
    public final Instant startedAt;
    public final Instant endedAt;

    public RouteSession(RouteRecord record, Instant startedAt, Instant endedAt) {
        this.record = record;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }
}
