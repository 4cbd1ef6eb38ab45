/*
 * Forwards each onValueChanged index and value to the static ValueOwner.notifyValueChanged, along
 * with the owner given at construction.
 */
package unnamed;

public final class ValueListenerAdapter extends ValueListenerBase
{
    public final ValueOwner target;

    public ValueListenerAdapter(ValueOwner target) {
        super(target);
        this.target = target;
    }
    @Override
    public final void onValueChanged(final int index, final float value) {
        ValueOwner.notifyValueChanged(this.target, index, value);
    }
}
