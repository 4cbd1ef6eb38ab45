package unnamed

import java.time.Instant

/** One sensor value of a workout channel, with the record it came from. */
data class Sample(
    val value: Double,
    val lastModifiedTime: Instant,
    val id: String,
    val time: Instant
) {
    /**
     * Positive when this sample is preferred to other for the same channel and time offset: the
     * more recently modified record wins; between records modified at once, the record id decides,
     * so the choice does not depend on the order the pages came in.
     */
    fun compareWith(other: Sample): Int =
        compareValuesBy(this, other, { it.lastModifiedTime }, { it.id }, { it.time })
}
