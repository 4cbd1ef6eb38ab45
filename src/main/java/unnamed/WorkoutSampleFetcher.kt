package unnamed

import java.time.Duration
import java.util.HashSet
import java.util.TreeMap

internal class WorkoutSampleFetcher(
  private val request: RouteSession,
  private val limits: SyncLimits,
  private val requestedChannels: Set<String>,
) {
  suspend operator fun invoke(): FetchResult? {
    val channelMetrics =
      linkedMapOf(
          HeartRateRecord::class to "heartRate",
          SpeedRecord::class to "speedMetersPerSecond",
          PowerRecord::class to "power",
          CadenceRecord::class to "cadence",
        )
        .filterKeys { metricKeyName(it) in requestedChannels }
        .filterKeys { metricType ->
          metricType != CadenceRecord::class ||
            ActivityTypes.activityName(request.exerciseType) in setOf("running", "walking")
        }
    val response =
      JsonHolder().apply {
        putString("status", "complete")
        putList("channels", JsonList(channelMetrics.values.toList()))
      }
    val samples = TreeMap<Long, LinkedHashMap<String, Sample>>()
    val sampleFilter = setOf(SampleDay(request.metadata.dataOrigin.value))

    // Equal start and end times are rejected too.
    if (!request.startTime.isBefore(request.endTime)) {
      Assertions.illegalArgument("end time needs be after start time")
      return null
    }
    val timeRange = TimeRange(request.startTime, request.endTime, null)
    for ((metricType, channel) in channelMetrics) {
      val seenTokens = HashSet<String>()
      var result = limits.fetchPage(metricType, timeRange, sampleFilter, null)
      while (true) {
        for (sample in result.samples) {
          if (!metricType.isInstance(sample)) {
            Assertions.illegalArgument("Unexpected workout sensor record type")
            return null
          }
          // Records from other data origins are dropped even if the page returns them.
          if (sample.meta.dataOrigin != request.metadata.dataOrigin) continue
          val points =
            when (sample) {
              is HeartRateRecord -> sample.samples.map { it.time to it.value.toDouble() }
              is SpeedRecord -> sample.samples.map { it.time to it.value.toDouble() }
              is PowerRecord -> sample.samples.map { it.time to it.value.toDouble() }
              is CadenceRecord -> sample.samples.map { it.time to it.value.toDouble() }
              else -> {
                Assertions.illegalState("Unexpected workout sensor record")
                return null
              }
            }
          for ((time, value) in points) {
            // Both range ends are inclusive.
            if (time < request.startTime || time > request.endTime) continue
            // One NaN, infinite or negative value fails the whole fetch with null.
            if (!value.isFinite() || value < 0) {
              Assertions.illegalArgument("Invalid workout sensor value")
              return null
            }
            val bucket =
              samples.getOrPut(Duration.between(request.startTime, time).toMillis()) { linkedMapOf() }
            val candidate = Sample(value, sample.meta.lastModifiedTime, sample.meta.id, time)
            val current = bucket[channel]
            // Only one sample per channel and offset is kept; the preferred one wins.
            if (current == null || candidate.compareWith(current) > 0) {
              bucket[channel] = candidate
            }
            // Counts distinct time offsets, not individual values, so several channels sharing one
            // offset count once.
            if (samples.size > limits.maxSampleCount) {
              response.putString("status", "limit_exceeded")
              response.putString("reason", "sample_count")
              return FetchResult(null, response)
            }
          }
        }
        val nextToken = result.pageToken?.takeIf { it.isNotEmpty() }
        // Guards against repeated or endless page tokens.
        if (nextToken != null && (!seenTokens.add(nextToken) || seenTokens.size >= 1_000)) {
          Assertions.illegalArgument("Workout sensor pagination did not finish")
          return null
        }
        if (nextToken == null) break
        result = limits.fetchPage(metricType, timeRange, sampleFilter, nextToken)
      }
    }
    val output = JsonList()
    // Starts at 2 for the enclosing list brackets, and each object adds one byte for a separator.
    // Two 30-byte objects give 2 + 31 + 31 = 64.
    var payloadSize = 2
    for ((elapsedMilliseconds, values) in samples) {
      val object_ =
        JsonHolder().apply {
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
    return FetchResult(output, response)
  }
}
