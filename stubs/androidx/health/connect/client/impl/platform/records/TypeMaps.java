// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for the client's maps between its and the platform's
// recording-method and device-type codes; the codes are the same numbers on both sides.
package androidx.health.connect.client.impl.platform.records;

import java.util.Map;

public final class TypeMaps {
    public static final Map<Integer, Integer> RECORDING_METHOD_TO_HEALTH = Map.of(0, 0, 1, 1, 2, 2, 3, 3);
    public static final Map<Integer, Integer> RECORDING_METHOD_FROM_HEALTH = Map.of(0, 0, 1, 1, 2, 2, 3, 3);
    public static final Map<Integer, Integer> DEVICE_TYPE_FROM_HEALTH = Map.of(0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8);
}
