// Stand-in for the Health Connect client library's Length (the library is served by no registry),
// written from this tree's callers.
package androidx.health.connect.client.units

class Length(val inMeters: Double)
