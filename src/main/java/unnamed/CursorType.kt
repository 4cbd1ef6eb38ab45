package unnamed

/** A group of record types that share one Health Connect changes token; key is its stored name. */
data class CursorType(@JvmField val key: String)
