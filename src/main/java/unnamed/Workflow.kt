package unnamed

/** The run in progress: its kind, and the label an error report names it by. */
class Workflow(@JvmField val kind: SyncKind) {
    @JvmField
    val label: String = kind.label
}
