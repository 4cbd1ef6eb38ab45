package unnamed

/** The owner of the two-argument suspend function SuspendFunctionContinuation resumes. */
interface SuspendFunctionOwner {
    suspend fun invoke(first: Any?, second: Any?): Any?
}
