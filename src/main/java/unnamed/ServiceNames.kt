@file:JvmName("ServiceNames")

package unnamed

/** The name of a service's own file with this prefix (status, checkpoint). */
fun HealthService.fileName(prefix: String): String = "$prefix-$id"

/** The name of a service's unique work with this prefix. */
fun HealthService.workName(prefix: String): String = "$prefix-$id"
