// Stand-in for the Health Connect client's protocol messages (androidx.health, served by no registry),
// written from this tree's callers (CommonHelpers): this tree's name for the value an app-info message's signature is made from.
package androidx.health.platform.client.proto;

public class TypeToken {
}
