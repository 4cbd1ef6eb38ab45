package unnamed

import java.io.Serializable

/** Paces a sync's requests: each waits on await. */
interface SyncThrottle : Serializable {
    fun await()
}
