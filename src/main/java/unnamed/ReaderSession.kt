package unnamed

/** The Health Connect reading a run may do: the record classes of its granted types. */
class ReaderSession(@JvmField val builder: HealthDataSession.Builder) {
    /** The metrics the run reads. */
    fun sources(): Set<MetricType> = builder.recordClasses.keys
}
