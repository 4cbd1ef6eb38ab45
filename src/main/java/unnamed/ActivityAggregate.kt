package unnamed

import org.json.JSONObject

/**
 * The social activity summary a feed leads to: the unread events it covers, in order, the alert to
 * post (null: leave the one showing), and whether the summary showing must be cancelled first.
 */
data class ActivityAggregate(
    val eventIds: List<String>,
    val alert: JSONObject?,
    val summaryChanged: Boolean,
)
