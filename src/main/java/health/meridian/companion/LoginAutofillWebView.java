/*
 * Extends the superclass autofill structure for the login page. When productionLogin is set and
 * the current URL passes CommonHelpers.isSignInUrl, a fixed web domain is set on the structure
 * after the superclass has filled it. With the flag cleared, the structure is left exactly as the
 * superclass built it.
 */
package health.meridian.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStructure;

import com.getcapacitor.CapacitorWebView;
import unnamed.CommonHelpers;

public final class LoginAutofillWebView
extends CapacitorWebView {
    public boolean productionLogin;

    public LoginAutofillWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getProductionLogin() {
        return this.productionLogin;
    }

    @Override
    public final void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        super.onProvideAutofillVirtualStructure(structure, flags);
        if (this.productionLogin && CommonHelpers.isSignInUrl(this.getUrl())) {
            structure.setWebDomain("https://login.example");
        }
    }

    public final void setProductionLogin(boolean productionLogin) {
        this.productionLogin = productionLogin;
    }
}
