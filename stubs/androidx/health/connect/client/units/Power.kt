// Stand-in for the Health Connect client library's Power (the library is served by no registry),
// written from this tree's callers.
package androidx.health.connect.client.units

class Power(val inWatts: Double)
