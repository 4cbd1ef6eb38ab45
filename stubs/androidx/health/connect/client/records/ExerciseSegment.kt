// Stand-in for the Health Connect client library's ExerciseSegment (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

class ExerciseSegment(val segmentType: Int)
