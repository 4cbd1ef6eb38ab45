// Stand-in for the Health Connect client library's AggregationResult (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.aggregate

class AggregationResult(private val values: Map<AggregateMetric<*>, Any>) {
    /** The metric's value, or null when the result has none. */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(metric: AggregateMetric<T>): T? = values[metric] as T?
}
