// Stand-in for Google Play services (served by no registry as a jar), written from this tree's
// callers (CommonHelpers): this tree's name for a request's options (not identified further).
package com.google.android.gms.auth.api.identity;

public class AuthOptions {
}
