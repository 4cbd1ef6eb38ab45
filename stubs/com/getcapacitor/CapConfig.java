// Stand-in for the web bridge library's configuration (the library is served by no registry),
// written from this tree's callers: the app has no plugin settings, so it holds nothing.
package com.getcapacitor;

import android.content.Context;

public class CapConfig {
    public static CapConfig loadDefault(Context context) {
        return new CapConfig();
    }
}
