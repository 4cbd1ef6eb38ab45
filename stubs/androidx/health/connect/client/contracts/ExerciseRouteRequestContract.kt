// Stand-in for the Health Connect client library's ExerciseRouteRequestContract (the library is
// served by no registry), written from this tree's callers: the intent that asks the user to share
// one exercise session's route, and the route read back from its result (null when declined or
// when there is none). The consent screen (played by the start's host or a test) answers with
// resultIntent, which carries the route's locations as parallel arrays.
package androidx.health.connect.client.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.records.ExerciseRoute
import androidx.health.connect.client.units.Length
import java.time.Instant

class ExerciseRouteRequestContract : ActivityResultContract<String, ExerciseRoute?>() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent(ACTION_REQUEST_EXERCISE_ROUTE).putExtra(EXTRA_SESSION_ID, input)

    override fun parseResult(resultCode: Int, intent: Intent?): ExerciseRoute? {
        val times = intent?.getLongArrayExtra(EXTRA_TIMES)
        if (resultCode != Activity.RESULT_OK || times == null) {
            return null
        }
        val columns = listOf(EXTRA_LATITUDES, EXTRA_LONGITUDES, EXTRA_ALTITUDES, EXTRA_HORIZONTAL, EXTRA_VERTICAL)
            .map { intent.getDoubleArrayExtra(it) ?: DoubleArray(times.size) { Double.NaN } }
        return ExerciseRoute(
            times.indices.map { i ->
                ExerciseRoute.Location(
                    Instant.ofEpochMilli(times[i]),
                    columns[0][i],
                    columns[1][i],
                    length(columns[3][i]),
                    length(columns[4][i]),
                    length(columns[2][i]),
                )
            },
        )
    }

    private fun length(meters: Double): Length? = if (meters.isNaN()) null else Length(meters)

    companion object {
        const val ACTION_REQUEST_EXERCISE_ROUTE = "androidx.health.action.REQUEST_EXERCISE_ROUTE"
        const val EXTRA_SESSION_ID = "androidx.health.connect.extra.SESSION_ID"
        private const val EXTRA_TIMES = "route.times"
        private const val EXTRA_LATITUDES = "route.latitudes"
        private const val EXTRA_LONGITUDES = "route.longitudes"
        private const val EXTRA_ALTITUDES = "route.altitudes"
        private const val EXTRA_HORIZONTAL = "route.horizontalAccuracies"
        private const val EXTRA_VERTICAL = "route.verticalAccuracies"

        /** The consent screen's answer when the user shares the route: its locations (a missing length is NaN). */
        @JvmStatic
        fun resultIntent(route: ExerciseRoute): Intent {
            val points = route.route
            fun meters(pick: (ExerciseRoute.Location) -> Length?) = DoubleArray(points.size) { pick(points[it])?.inMeters ?: Double.NaN }
            return Intent()
                .putExtra(EXTRA_TIMES, LongArray(points.size) { points[it].time.toEpochMilli() })
                .putExtra(EXTRA_LATITUDES, DoubleArray(points.size) { points[it].latitude })
                .putExtra(EXTRA_LONGITUDES, DoubleArray(points.size) { points[it].longitude })
                .putExtra(EXTRA_ALTITUDES, meters { it.altitude })
                .putExtra(EXTRA_HORIZONTAL, meters { it.horizontalAccuracy })
                .putExtra(EXTRA_VERTICAL, meters { it.verticalAccuracy })
        }
    }
}
