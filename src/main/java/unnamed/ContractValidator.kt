package unnamed

import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The notification feed's contract: the notification ids derived from raw ids, the times the
 * local notifications are scheduled with, and the checks a server feed must pass.
 */
object ContractValidator {
    /** The time format a local notification's schedule.at is written in, always UTC. */
    @JvmField
    val INSTANT_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /**
     * The preference key of each social kind posted at once when it arrives late (missed); the
     * followed activity (social_activity) has its own summary instead.
     */
    @JvmField
    val KEY_NAMES: Map<String, String> = mapOf(
        "social_follower" to "newFollowers",
        "social_kudos" to "kudos",
        "social_comment" to "comments",
    )

    /** The platform notification id of a raw id: the first four bytes of its SHA-256, made positive. */
    @JvmStatic
    fun positiveHash(id: String): Int {
        val digest = MessageDigest.getInstance("SHA-256").digest(id.toByteArray(Charsets.UTF_8))
        val value = ((digest[0].toInt() and 0xff) shl 24) or ((digest[1].toInt() and 0xff) shl 16) or
            ((digest[2].toInt() and 0xff) shl 8) or (digest[3].toInt() and 0xff)
        return value and Int.MAX_VALUE
    }

    /** A feed without serverTime (a cache marker) counts as the oldest. */
    @JvmStatic
    fun parseServerTime(feed: JSONObject): Instant =
        if (feed.isNull("serverTime")) Instant.EPOCH else Instant.parse(feed.getString("serverTime"))

    /** The JSON text with every object's keys sorted, so equal content gives equal text. */
    @JvmStatic
    fun toJsonText(value: Any?): String = when (value) {
        is JSONObject -> value.keys().asSequence().sorted()
            .joinToString(",", "{", "}") { JSONObject.quote(it) + ":" + toJsonText(value.opt(it)) }
        is JSONArray -> (0 until value.length()).joinToString(",", "[", "]") { toJsonText(value.opt(it)) }
        is String -> JSONObject.quote(value)
        null -> "null"
        else -> value.toString()
    }

    /** A server feed must carry its time, the preferences and delivery intents with id, kind and time. */
    @JvmStatic
    @Throws(JSONException::class)
    fun validateDeliveryPayload(payload: JSONObject) {
        try {
            parseServerTime(payload).also { if (payload.isNull("serverTime")) throw JSONException("serverTime") }
            payload.getJSONObject("notificationPreferences").getBoolean("enabled")
            val intents = payload.getJSONArray("deliveryIntents")
            for (index in 0 until intents.length()) {
                val intent = intents.getJSONObject(index)
                intent.getString("id")
                intent.getString("kind")
                Instant.parse(intent.getString("scheduledFor"))
            }
        } catch (error: java.time.format.DateTimeParseException) {
            throw JSONException("Invalid delivery payload time: " + error.parsedString)
        }
    }
}
