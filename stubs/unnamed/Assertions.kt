// Stand-in for the Kotlin runtime's throw helpers (R8 gathered them under this tree's name
// Assertions), written from this tree's callers (HealthConnectStatus, SplitTracker, JsonlRecordingStore, TimeRangeStage, OverlayView,
// FileTreeWalkIterator, BackStackPreparer, BackCallbackHandler, FlagTracker, TaskRunner): each throws.
package unnamed

object Assertions {
    @JvmStatic
    fun fail(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun failArgument(message: String): Nothing = throw IllegalArgumentException(message)

    /** An empty collection's missing element, as kotlin's first/min/max throw it. */
    @JvmStatic
    fun noSuchElement(): Nothing = throw NoSuchElementException()

    /** A when with no matching branch. */
    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()

    /** Throws with the parts joined into one message. */
    @JvmStatic
    fun failWith(vararg parts: Any?): Nothing = throw IllegalStateException(parts.joinToString(""))

    /** Throws IllegalArgumentException with message (TimeRangeStage). */
    @JvmStatic
    fun check(message: String): Nothing = throw IllegalArgumentException(message)

    /** Throws IllegalStateException (OverlayView, FlagTracker: a layer with listeners is not handled here). */
    @JvmStatic
    fun abort(): Nothing = throw IllegalStateException()

    /** Throws for code that cannot be reached (BackStackPreparer: a back-stack listener). */
    @JvmStatic
    fun unreachable(): Nothing = throw IllegalStateException()

    /** Throws IllegalStateException without a message (BackCallbackHandler). */
    @JvmStatic
    fun fail(): Nothing = throw IllegalStateException()
}
