/*
 * Abstract yg1 subtype that implements j80 and sets the static int e to 0 when the class loads.
 */
package unnamed;

public abstract class i80 extends yg1 implements j80 {
    public static final int e;

    static {
        e = 0;
    }
}
