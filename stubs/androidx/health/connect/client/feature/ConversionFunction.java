// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (ConversionTable, FileHelper.mapIndex): a feature's SDK extension requirement.
package androidx.health.connect.client.feature;

public class ConversionFunction {
    public final int minVersion;

    public ConversionFunction(int minVersion) {
        this.minVersion = minVersion;
    }
}
