/*
 * Holds a static set filled once from bd1.a.c() at class initialisation.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;

public abstract class NameRegistry {
    public static final HashSet knownNames = new HashSet(Arrays.asList(bd1.a.c()));
}
