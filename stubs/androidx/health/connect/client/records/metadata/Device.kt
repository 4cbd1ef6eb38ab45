// Stand-in for the Health Connect client library's Device (the library is served by no registry),
// written from this tree's callers (CommonHelpers): the device that recorded a record.
package androidx.health.connect.client.records.metadata

class Device(@JvmField val type: Int, @JvmField val manufacturer: String?, @JvmField val model: String?)
