// Stand-in for the Health Connect client's protocol messages (androidx.health, served by no registry),
// written from this tree's callers (CommonHelpers): this tree's name for a message builder.
package androidx.health.platform.client.proto;

public class MessageBuilder {
    public final Object instance;

    public MessageBuilder(Object instance) {
        this.instance = instance;
    }

    public void copyOnWrite() {
    }

    public Object build() {
        return instance;
    }
}
