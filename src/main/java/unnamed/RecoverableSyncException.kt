package unnamed

/** A sync failure that a run from a fresh recovery state may get past. */
class RecoverableSyncException(message: String?) : Exception(message)
