// Stand-in for a library callback this tree names FeatureCallback (its library is not known to be
// served), written from its one implementer (HealthConnectStatus): hears a host's state change and
// answers whether a host has a feature.
package unnamed

interface FeatureCallback {
    fun onStateChanged(gk: FeatureHost, z: Boolean)

    fun hasFeature(gk: FeatureHost): Boolean
}

/** The host FeatureCallback hears of; nothing is called on it. */
interface FeatureHost

/** A marker interface (of a library this tree does not name) that HealthConnectStatus carries. */
interface ComponentMarker
