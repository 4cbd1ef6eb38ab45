package unnamed

/** The label of the installed app with the given package, or null when it has none. */
interface AppNameResolver {
    fun resolve(packageName: String): CharSequence?
}
