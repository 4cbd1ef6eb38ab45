// Stand-in for the web bridge's file helpers (served by no registry), written from this tree's callers
// (ResultRouter): the web path under which the page loads a local file.
package com.getcapacitor;

import android.content.Context;
import android.net.Uri;

public class FileUtils {
    public static String toWebPath(Context context, String localUrl, Uri uri) {
        String path = uri.getPath();
        return path == null ? null : localUrl + "/_capacitor_file_" + path;
    }
}
