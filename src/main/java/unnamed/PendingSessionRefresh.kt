package unnamed

/**
 * The sessions of one type waiting to be read again: their time ranges, the page reached and the
 * window the refresh reads.
 */
class PendingSessionRefresh(
    @JvmField val ranges: MutableList<TimeRange> = ArrayList(),
    @JvmField var page: String? = null,
    @JvmField var window: TimeWindow? = null,
) {
    override fun equals(other: Any?): Boolean =
        other is PendingSessionRefresh && ranges == other.ranges && page == other.page && window == other.window

    override fun hashCode(): Int = (ranges.hashCode() * 31 + (page?.hashCode() ?: 0)) * 31 + (window?.hashCode() ?: 0)
}
