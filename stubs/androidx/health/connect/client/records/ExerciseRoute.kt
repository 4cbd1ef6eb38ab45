// Stand-in for the Health Connect client library's ExerciseRoute (the library is served by no
// registry), written from this tree's callers: the locations of an exercise, read as fields from
// Java (CommonHelpers).
package androidx.health.connect.client.records

import androidx.health.connect.client.units.Length
import java.time.Instant

class ExerciseRoute(@JvmField val route: List<Location>) {
    class Location(
        @JvmField val time: Instant,
        @JvmField val latitude: Double,
        @JvmField val longitude: Double,
        @JvmField val horizontalAccuracy: Length? = null,
        @JvmField val verticalAccuracy: Length? = null,
        @JvmField val altitude: Length? = null,
    )
}
