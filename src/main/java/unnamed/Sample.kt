package unnamed

import java.time.Instant

/** One sensor value of a workout channel, with the record it came from. */
data class Sample(
    val value: Double,
    val lastModifiedTime: Instant,
    val id: String,
    val time: Instant
) {
    /** Positive when this sample is preferred to other for the same channel and time offset. */
    fun compareWith(other: Sample): Int = TODO("sample preference")
}
