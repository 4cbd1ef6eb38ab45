/*
 * Reads heart rate, speed, power and cadence samples recorded during one exercise session and
 * merges them into rows keyed by milliseconds since the session start. Only channels whose read
 * permission is in requestedChannels are read, and cadence only for running or walking sessions.
 * Each channel is paged through limits.fetchPage until no page token remains. In-window points
 * from the session's own data origin go into a sorted map. Limits on row count and serialized size
 * are checked along the way, and exceeding either returns a null array with a limit_exceeded
 * status.
 */
package unnamed

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsCadenceRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import java.time.Duration
import java.util.HashSet
import java.util.TreeMap

internal class WorkoutSampleFetcher(
  private val request: ExerciseSessionRecord,
  private val limits: SyncLimits,
  private val requestedChannels: Set<String>,
) {
  suspend operator fun invoke(): FetchResult? {
    // The linked map's order sets the order of the response's channels list, and filterKeys keeps
    // that order.
    val channelMetrics =
      linkedMapOf(
          HeartRateRecord::class to "heartRate",
          SpeedRecord::class to "speedMetersPerSecond",
          PowerRecord::class to "power",
          StepsCadenceRecord::class to "cadence",
        )
        .filterKeys { HealthPermission.getReadPermission(it) in requestedChannels }
        .filterKeys { metricType ->
          metricType != StepsCadenceRecord::class ||
            ActivityTypes.activityName(request.exerciseType) in setOf("running", "walking")
        }
    val response =
      JSObject().apply {
        putString("status", "complete")
        putList("channels", JSArray(channelMetrics.values.toList()))
      }
    // Keys are millisecond offsets from startTime, and each value maps a channel name to the
    // sample kept for it. The TreeMap yields rows in ascending time order.
    val samples = TreeMap<Long, LinkedHashMap<String, Sample>>()
    // Page requests are limited to the session's origin package, and each record's origin is also
    // compared in full below.
    val sampleFilter = setOf(DataOrigin(request.metadata.dataOrigin.packageName))

    // Equal start and end times are rejected as well as reversed ones.
    if (!request.startTime.isBefore(request.endTime)) {
      throw IllegalArgumentException("end time needs be after start time")
      return null
    }
    val timeRange = TimeRangeFilter.between(request.startTime, request.endTime)
    for ((metricType, channel) in channelMetrics) {
      val seenTokens = HashSet<String>()
      var result = limits.fetchPage(metricType, timeRange, sampleFilter, null)
      while (true) {
        for (sample in result.records) {
          if (!metricType.isInstance(sample)) {
            throw IllegalArgumentException("Unexpected workout sensor record type")
            return null
          }
          if (sample.metadata.dataOrigin != request.metadata.dataOrigin) continue
          val points =
            when (sample) {
              is HeartRateRecord -> sample.samples.map { it.time to it.beatsPerMinute.toDouble() }
              is SpeedRecord -> sample.samples.map { it.time to it.speed.inMetersPerSecond }
              is PowerRecord -> sample.samples.map { it.time to it.power.inWatts }
              is StepsCadenceRecord -> sample.samples.map { it.time to it.rate }
              else -> {
                throw IllegalStateException("Unexpected workout sensor record")
                return null
              }
            }
          for ((time, value) in points) {
            // Bounds are inclusive, so a point exactly at startTime gets offset 0.
            if (time < request.startTime || time > request.endTime) continue
            // One NaN, infinite or negative value fails the whole fetch.
            if (!value.isFinite() || value < 0) {
              throw IllegalArgumentException("Invalid workout sensor value")
              return null
            }
            val bucket =
              samples.getOrPut(Duration.between(request.startTime, time).toMillis()) { linkedMapOf() }
            val candidate = Sample(value, sample.metadata.lastModifiedTime, sample.metadata.id, time)
            val current = bucket[channel]
            // Only one sample per channel and offset is kept; the preferred one wins.
            if (current == null || candidate.compareWith(current) > 0) {
              bucket[channel] = candidate
            }
            // This counts rows, not values, so four channels at one offset count once.
            if (samples.size > limits.maxSampleCount) {
              response.putString("status", "limit_exceeded")
              response.putString("reason", "sample_count")
              return FetchResult(null, response)
            }
          }
        }
        // An empty token is treated the same as no token and ends this channel.
        val nextToken = result.pageToken?.takeIf { it.isNotEmpty() }
        // Guards against repeated or endless page tokens.
        if (nextToken != null && (!seenTokens.add(nextToken) || seenTokens.size >= 1_000)) {
          throw IllegalArgumentException("Workout sensor pagination did not finish")
          return null
        }
        if (nextToken == null) break
        result = limits.fetchPage(metricType, timeRange, sampleFilter, nextToken)
      }
    }
    val output = JSArray()
    // Starts at 2 for the array brackets. Each row adds its UTF-8 byte length plus 1 for a
    // separator, so two 40-byte rows give 2 + 41 + 41 = 84.
    var payloadSize = 2
    for ((elapsedMilliseconds, values) in samples) {
      val object_ =
        JSObject().apply {
          putLong("elapsedMilliseconds", elapsedMilliseconds)
          values.forEach { (channel, sample) -> putDouble(channel, sample.value) }
        }
      payloadSize += object_.toString().toByteArray().size + 1
      if (payloadSize > limits.maxPayloadBytes) {
        response.putString("status", "limit_exceeded")
        response.putString("reason", "payload_size")
        return FetchResult(null, response)
      }
      output.put(object_)
    }
    // The status stays complete only when every row fit within both limits.
    return FetchResult(output, response)
  }
}
