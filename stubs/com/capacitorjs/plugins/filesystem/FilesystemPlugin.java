// Stand-in for the bridge's file-system plugin (served by no registry), written from this tree's
// callers (DispatchRunnable, CommonHelpers): the plugin, with its legacy implementation.
package com.capacitorjs.plugins.filesystem;

import com.getcapacitor.Plugin;

public class FilesystemPlugin extends Plugin {
    public Object legacyImplementation;
}
