/*
 * Contract for objects that attach to an Owner and expose an AppDelegate.
 */
package unnamed;

import androidx.appcompat.app.AppDelegate;
import androidx.appcompat.app.Owner;

public interface StateHolder {
    void attach(Owner owner);

    AppDelegate getDelegate();
}
