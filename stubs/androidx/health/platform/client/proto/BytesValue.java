// Stand-in for the Health Connect client's protocol messages (androidx.health, served by no registry),
// written from this tree's callers (CommonHelpers): this tree's name for a bytes message, made from a signature value.
package androidx.health.platform.client.proto;

public class BytesValue {
    public final TypeToken value;

    public BytesValue(TypeToken value) {
        this.value = value;
    }

    public static BytesValue toBytes(TypeToken value) {
        return new BytesValue(value);
    }
}
