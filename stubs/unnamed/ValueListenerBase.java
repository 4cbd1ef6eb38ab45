// Stand-in for an unidentified library listener (this tree holds no more of it), written from this
// tree's callers (ValueListenerAdapter): told of each change of an owner's indexed value.
package unnamed;

public abstract class ValueListenerBase {
    public final ValueOwner owner;

    public ValueListenerBase(ValueOwner owner) {
        this.owner = owner;
    }

    public abstract void onValueChanged(int index, float value);
}
