package unnamed;

public abstract class i9 {

    public static final g7 a;

    static {
        ur key = new ur(19);
        cd0 factory = new cd0(7);
        a = new g7(
                "Auth.GOOGLE_SIGN_IN_API",
                factory,
                key
        );
    }
}
