// Stand-in for the Health Connect client's protocol messages (androidx.health, served by no registry),
// written from this tree's callers (CommonHelpers): this tree's name for an app's package message: its name and signature.
package androidx.health.platform.client.proto;

public class AppPackage {
    public String name;
    public BytesValue signature;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AppPackage());
    }

    public static void setSignature(AppPackage message, BytesValue signature) {
        message.signature = signature;
    }

    public static void setName(AppPackage message, String name) {
        message.name = name;
    }
}
