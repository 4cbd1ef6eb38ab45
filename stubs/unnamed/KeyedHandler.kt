// Stand-in for an unidentified library interface (this tree holds no more of it), written from this
// tree's callers (KeyedSuspendCall): handles a key, as a string or as any value.
package unnamed

interface KeyedHandler {
    suspend fun handle(key: String)
    suspend fun handle(key: Any?)
}
