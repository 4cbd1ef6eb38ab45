// Stand-in for the Health Connect client's protocol messages (androidx.health, served by no registry),
// written from this tree's callers (CommonHelpers): this tree's name for an app-info message, a list of packages.
package androidx.health.platform.client.proto;

import java.util.ArrayList;
import java.util.List;

public class AppInfoMessage {
    public final List<AppPackage> packages = new ArrayList<>();

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new AppInfoMessage());
    }

    public static void addPackage(AppInfoMessage message, AppPackage appPackage) {
        message.packages.add(appPackage);
    }
}
