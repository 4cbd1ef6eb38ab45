// Stand-in for Google Play services (not usable here), written from this tree's callers
// (StatusException): the status of a call, its code (d) and message (e).
package com.google.android.gms.common.api;

public final class Status {
    public final int d;
    public final String e;

    public Status(int code, String message) {
        this.d = code;
        this.e = message;
    }
}
