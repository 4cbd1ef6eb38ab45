/*
 * Immutable value for a timestamped position fix with required coordinates and nullable altitude,
 * accuracy and speed. withCoordinates derives a copy with new coordinates, and equals, hashCode
 * and toString cover all six fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class TrackFix {

  public final long at;

  public final double latitude;

  public final double longitude;

  /**
   * Altitude, accuracy and speed may be null; a null equals only another null and adds 0 to the
   * hash.
   */
  public final Double altitude;

  public final Float accuracy;

  public final Float speed;

  public TrackFix(long at, double latitude, double longitude, Double altitude, Float accuracy, Float speed) {
    this.at = at;
    this.latitude = latitude;
    this.longitude = longitude;
    this.altitude = altitude;
    this.accuracy = accuracy;
    this.speed = speed;
  }

  /**
   * Copies every other field from trackFix into a new instance, leaving the original unchanged.
   */
  public static TrackFix withCoordinates(TrackFix trackFix, double latitude, double longitude) {
    return new TrackFix(trackFix.at, latitude, longitude, trackFix.altitude, trackFix.accuracy, trackFix.speed);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TrackFix)) {
      return false;
    }
    TrackFix trackFix = (TrackFix) other;
    if (this.at != trackFix.at) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
    // Double.hashCode so equal fixes hash alike.
    if (Double.compare(this.latitude, trackFix.latitude) != 0) {
      return false;
    }
    if (Double.compare(this.longitude, trackFix.longitude) != 0) {
      return false;
    }
    if (!Intrinsics.areEqual(this.altitude, trackFix.altitude)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.accuracy, trackFix.accuracy)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.speed, trackFix.speed)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Each field's hash is added and multiplied by 31 in declaration order; Long.hashCode folds
    // the high and low halves of at, so at = 5 contributes 5 before the first multiply.
    int value = Long.hashCode(this.at) * 31;
    int value2 = (Double.hashCode(this.latitude) + value) * 31;
    int value3 = (Double.hashCode(this.longitude) + value2) * 31;
    Double location = this.altitude;
    int value4 = (value3 + (location == null ? 0 : location.hashCode())) * 31;
    Float segment = this.accuracy;
    int value5 = (value4 + (segment == null ? 0 : segment.hashCode())) * 31;
    Float location2 = this.speed;
    return value5 + (location2 != null ? location2.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "TrackFix(at=" + this.at + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", altitude=" + this.altitude + ", accuracy=" + this.accuracy + ", speed=" + this.speed + ")";
  }
}
