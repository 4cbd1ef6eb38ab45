// Stand-in for Google Play services tasks (not usable here), written from this tree's callers
// (VersionedDelegate): R8's name for a task completion source, settable once.
package com.google.android.gms.tasks

class i61<T> {
    @JvmField
    var result: T? = null
    @JvmField
    var error: Exception? = null
    @JvmField
    var complete = false

    fun setResult(value: T) {
        if (complete) return
        result = value
        complete = true
    }

    fun setException(e: Exception) {
        if (complete) return
        error = e
        complete = true
    }
}
