// Stand-in helper for kotlin.Result, which Java cannot box (its constructor and box method are closed
// to Java), written from this tree's callers (the continuation classes): boxes a value as a Result,
// as a kotlinc-generated continuation does.
package unnamed

object ResultBox {
    @JvmStatic
    fun success(value: Any?): Any = Result.success(value)
}
