package unnamed

import java.io.File

/** Where a history sync keeps its files. */
interface StorageEnvironment {
    val paths: Paths

    interface Paths {
        val directory: File
    }
}
