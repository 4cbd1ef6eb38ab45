// Stand-in for the Health Connect client library's ExerciseSessionRecord (the library is served by
// no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import java.time.Duration
import java.time.Instant

class ExerciseSessionRecord(
    val startTime: Instant,
    val endTime: Instant,
    val exerciseType: Int,
    override val metadata: Metadata,
    val segments: List<ExerciseSegment> = emptyList(),
    val exerciseRoute: ExerciseRoute? = null,
) : Record {
    /** Another app's route is shared only with the user's consent. */
    val exerciseRouteResult: ExerciseRouteResult
        get() = if (exerciseRoute == null) ExerciseRouteResult.NoData() else ExerciseRouteResult.ConsentRequired()

    companion object {
        @JvmField
        val EXERCISE_DURATION_TOTAL: AggregateMetric<Duration> = AggregateMetric()
    }
}
