// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for a record's data origin, the writing app's package.
package androidx.health.connect.client.records.metadata;

public class OriginInfo {
    public final String packageName;

    public OriginInfo(String packageName) {
        this.packageName = packageName;
    }
}
