package unnamed;

/** Distances on the earth's surface. */
public final class GeoUtils {
    private static final double EARTH_RADIUS = 6_371_000.0;

    /** Great-circle distance in metres between two fixes (haversine). */
    public static double distanceBetween(TrackFix from, TrackFix to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
