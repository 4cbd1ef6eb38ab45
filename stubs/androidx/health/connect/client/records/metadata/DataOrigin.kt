// Stand-in for the Health Connect client library's DataOrigin (the library is served by no
// registry), written from this tree's callers: two origins with one package are equal.
package androidx.health.connect.client.records.metadata

data class DataOrigin(@JvmField val packageName: String)
