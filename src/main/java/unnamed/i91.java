/*
 * Abstract hl subtype that sets the static int f to 0 when the class loads.
 */
package unnamed;

public abstract class i91 extends hl {
    public static final int f;

    static {
        f = 0;
    }
}
