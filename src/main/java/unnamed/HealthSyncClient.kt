package unnamed

import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Instant
import org.json.JSONObject

/**
 * One request to the app's server at the credential's apiBase, signed with its token: GET path when
 * body is null, else POST body; returns the answer's JSON. A failed request throws
 * ProviderException, typed by its status and the error body's code; a request that does not get
 * through throws IOException.
 */
@Throws(ProviderException::class, java.io.IOException::class)
fun serverCall(credential: Account, path: String, body: JSONObject?): JSONObject {
    val connection = URI(credential.apiBase.trimEnd('/') + path).toURL().openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.requestMethod = if (body == null) "GET" else "POST"
        connection.setRequestProperty("Authorization", "Bearer ${credential.token}")
        connection.setRequestProperty("Accept", "application/json")
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        }
        val status = connection.responseCode
        val text = (if (status < 400) connection.inputStream else connection.errorStream)
            ?.use { it.readBytes().toString(Charsets.UTF_8) }
            .orEmpty()
        val json = if (text.isBlank()) null else runCatching { JSONObject(text) }.getOrNull()
        if (status !in 200..299 || json == null) {
            throw ProviderException(
                "The server answered ${connection.requestMethod} $path with HTTP $status",
                ErrorInfo(status, URI(credential.apiBase).host, path.substringBefore('?')),
                FileHelper.classifyHttpError(status, HealthConnectStatus.findStatusByCode(json)),
            )
        }
        return json
    } finally {
        connection.disconnect()
    }
}

/**
 * The app's server for one credential and service: JSON over HTTP at the credential's apiBase,
 * signed with its token (serverCall). Each request first and last calls ensureCurrent, so a
 * superseded run stops at the next request.
 */
class HealthSyncClient(
    private val credential: Account,
    @JvmField val source: HealthService,
    private val ensureCurrent: () -> Unit,
) : SyncApi {
    /** GET path when body is null, else POST body; returns the answer's JSON. */
    fun call(path: String, body: JSONObject?): JSONObject {
        ensureCurrent()
        try {
            return serverCall(credential, path, body).also { ensureCurrent() }
        } catch (e: ProviderException) {
            ensureCurrent()
            throw e
        }
    }

    /** The service's connection on the server, or null when it is not connected. */
    fun loadConnectedServices(): SyncSettings? {
        val connection = call("/connections.php?service=${encode(source.id)}", null).optJSONObject("connection")
            ?: return null
        val keys = JsonArrays.toList(connection.getJSONArray("types"))
        return SyncSettings(
            HealthDataType.entries.filter { it.id in keys }.toSet(),
            connection.getInt("revision"),
            connection.getBoolean("autoSync"),
            connection.optInt("version", 1),
        )
    }

    /** The earliest record the server keeps for the service before the instant. */
    override suspend fun historyBoundary(before: Instant): Instant? {
        val answer = call("/health-records.php?service=${encode(source.id)}&before=${encode(before.toString())}", null)
        return if (answer.isNull("earliest")) null else Instant.parse(answer.getString("earliest"))
    }

    override suspend fun post(path: String, body: JSONObject): JSONObject = call(path, body)

    /** The device this credential signs in as. */
    val deviceId: String
        get() = credential.deviceId

    private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8)
}
