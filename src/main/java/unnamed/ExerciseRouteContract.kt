package unnamed

import android.content.Context
import android.content.Intent
import androidx.health.connect.client.contracts.ExerciseRouteRequestContract
import androidx.health.connect.client.records.ExerciseRoute

/** The consent request for one exercise session's route. */
class ExerciseRouteContract {
    private val contract = ExerciseRouteRequestContract()

    fun createIntent(context: Context, sessionId: String): Intent = contract.createIntent(context, sessionId)

    /** The shared route, or null when the user declined or the session has none. */
    fun parseResult(resultCode: Int, intent: Intent?): ExerciseRoute? = contract.parseResult(resultCode, intent)
}
