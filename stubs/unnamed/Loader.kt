// Stand-in for an unknown library's loader, under this tree's name (WorkerSuspendCoroutine's
// runLoader, which nothing calls): loads for a tag.
package unnamed

interface Loader {
    suspend fun load(tag: Tag)
}

/** The tag a load is for. */
enum class Tag {
    DEFAULT,
}

/** Stand-in for an unknown library's polling task (runPollTask, which nothing calls). */
interface PollTask {
    suspend fun poll()
}

/** Stand-in for an unknown library's periodic task (runPeriodicTask, which nothing calls). */
interface PeriodicTask {
    suspend fun execute()
}
