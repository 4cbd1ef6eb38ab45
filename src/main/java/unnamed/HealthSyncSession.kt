package unnamed

import org.json.JSONObject

/** Opens a run's session on the app's server: its events carry the service, revision and run. */
class HealthSyncSession(@JvmField val client: HealthSyncClient, private val request: SyncSettings) : SessionFactory {
    override fun create(state: SyncState): SyncSession = object : SyncSession {
        override val api: SyncApi = client
        override val deviceId: String = client.deviceId
        override val state: SyncState = state

        override fun event(name: String): JSONObject = JSONObject()
            .put("event", name)
            .put("service", client.source.id)
            .put("revision", request.revision)
            .put("runId", state.runId.toString())
    }
}
