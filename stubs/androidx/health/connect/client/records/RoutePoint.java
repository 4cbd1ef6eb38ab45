// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for one location of an exercise route.
package androidx.health.connect.client.records;

import androidx.health.connect.client.units.Length;

import java.time.Instant;

public class RoutePoint {
    public final Instant time;
    public final double latitude;
    public final double longitude;
    public final Length altitude;
    public final Length horizontalAccuracy;
    public final Length verticalAccuracy;

    public RoutePoint(Instant time, double latitude, double longitude, Length altitude, Length horizontalAccuracy,
            Length verticalAccuracy) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }
}
