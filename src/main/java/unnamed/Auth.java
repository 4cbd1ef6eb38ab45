/*
 * Builds one shared g7 constant when the class loads, from a cd0 and a ur instance, labelled with
 * its own qualified field name.
 */
package unnamed;

public abstract class Auth {

    public static final g7 GOOGLE_SIGN_IN_API;

    static {
        ur key = new ur(19);
        cd0 factory = new cd0(7);
        GOOGLE_SIGN_IN_API = new g7(
                "Auth.GOOGLE_SIGN_IN_API",
                factory,
                key
        );
    }
}
