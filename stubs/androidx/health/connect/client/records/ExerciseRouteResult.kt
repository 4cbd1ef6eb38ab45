// Stand-in for the Health Connect client library's ExerciseRouteResult (the library is served by no
// registry), written from this tree's callers: what a read session says of its route.
package androidx.health.connect.client.records

sealed class ExerciseRouteResult {
    /** The route, readable without asking. */
    class Data(val exerciseRoute: ExerciseRoute) : ExerciseRouteResult()

    /** The session has a route that the user must agree to share first. */
    class ConsentRequired : ExerciseRouteResult()

    /** The session has no route. */
    class NoData : ExerciseRouteResult()
}
