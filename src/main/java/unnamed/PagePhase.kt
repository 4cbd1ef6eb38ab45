package unnamed

/** Where reading a data type's records stands within a run; stored per type in the checkpoint's pages. */
sealed class PagePhase

/** Not read yet. */
object UnreadPhase : PagePhase() {
    /** This object under the name TaskRunner's Java reads it by. */
    @JvmField val a: UnreadPhase = this
}

/** Read up to a page; token asks for the next one. */
data class TokenPhase(@JvmField val token: String) : PagePhase() {
    /** The token under the name TaskRunner reads it by. */
    @JvmField val a: String = token
}

/** Every page read; the known records not seen are still to be matched. */
object ReconcilePhase : PagePhase() {
    /** This object under the name TaskRunner's Java reads it by. */
    @JvmField val a: ReconcilePhase = this
}

/** Done for this run. */
object CompletePhase : PagePhase() {
    /** This object under the name TaskRunner's Java reads it by. */
    @JvmField val a: CompletePhase = this
}
