/*
 * Forwards a key to handler, as a String when arity is 0 or 1.
 */
package unnamed

internal class KeyedSuspendCall(
  private val handler: KeyedHandler,
  private val arity: Int,
) {
  suspend operator fun invoke(key: Any?) {
    when (arity) {
      0, 1 -> handler.handle(key as String)
      else -> handler.handle(key)
    }
  }
}
