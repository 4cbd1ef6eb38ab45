// Stand-in for Google Play services (served by no registry as a jar), written from this tree's
// callers (CommonHelpers): this tree's name for an API feature, a name and a version.
package com.google.android.gms.common;

public class ApiMethod {
    public final String name;
    public final int version;

    public ApiMethod(String name, int version) {
        this.name = name;
        this.version = version;
    }
}
