// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (ConversionTable, FileHelper.mapIndex): what a feature needs, an optional provider
// version and its SDK extension requirement.
package androidx.health.connect.client.feature;

public class ConversionSpec {
    public final Long minProviderVersion;
    public final ConversionFunction requirement;

    public ConversionSpec(Long minProviderVersion, ConversionFunction requirement) {
        this.minProviderVersion = minProviderVersion;
        this.requirement = requirement;
    }

    public ConversionSpec(ConversionFunction requirement) {
        this(null, requirement);
    }
}
