// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): a length; value() is in meters.
package androidx.health.connect.client.units;

public class Length {
    private final double meters;

    public Length(double meters) {
        this.meters = meters;
    }

    public double value() {
        return meters;
    }
}
