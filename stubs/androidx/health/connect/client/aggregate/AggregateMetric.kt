// Stand-in for the Health Connect client library's AggregateMetric (the library is served by no
// registry), written from this tree's callers: a metric is known by its identity, as the records'
// constants hand it out.
package androidx.health.connect.client.aggregate

class AggregateMetric<T : Any>
