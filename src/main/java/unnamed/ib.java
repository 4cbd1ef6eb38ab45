package unnamed;

import java.util.Set;

public abstract class ib {
    public static final Set a;

    static {
        // Six entries, fixed once when the class loads.
        a = f9.q0(
                new x3[]{kb.q, kb.s,
                        kb.r, kb.n, kb.p, kb.o});
    }
}
