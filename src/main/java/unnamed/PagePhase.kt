package unnamed

/** Where reading a data type's records stands within a run; stored per type in the checkpoint's pages. */
sealed class PagePhase

/** Not read yet. */
object UnreadPhase : PagePhase()

/** Read up to a page; token asks for the next one. */
data class TokenPhase(@JvmField val token: String) : PagePhase()

/** Every page read; the known records not seen are still to be matched. */
object ReconcilePhase : PagePhase()

/** Done for this run. */
object CompletePhase : PagePhase()
