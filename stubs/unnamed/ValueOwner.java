// Stand-in for an unidentified library class (this tree holds no more of it), written from this tree's
// callers (ValueListenerAdapter): indexed float values; notifyValueChanged stores one.
package unnamed;

import java.util.Arrays;

public class ValueOwner {
    public float[] values = new float[0];

    public static void notifyValueChanged(ValueOwner owner, int index, float value) {
        if (index >= owner.values.length) {
            owner.values = Arrays.copyOf(owner.values, index + 1);
        }
        owner.values[index] = value;
    }
}
