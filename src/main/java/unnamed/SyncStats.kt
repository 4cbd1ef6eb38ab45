package unnamed

/** The counts of one sync run. */
class SyncStats
