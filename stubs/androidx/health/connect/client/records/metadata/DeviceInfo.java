// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (CommonHelpers): this tree's name for the device that recorded a record.
package androidx.health.connect.client.records.metadata;

public class DeviceInfo {
    public final int type;
    public final String manufacturer;
    public final String model;

    public DeviceInfo(int type, String manufacturer, String model) {
        this.type = type;
        this.manufacturer = manufacturer;
        this.model = model;
    }
}
