// Stand-in for the bridge's file-system plugin (served by no registry), written from this tree's
// callers (DispatchRunnable, CommonHelpers): this tree's name for a four-slot holder; the download callback keeps the
// plugin, the directory and the call in it.
package com.capacitorjs.plugins.filesystem;

public class TypedArrayWrapper {
    public final Object plugin;
    public final Object directory;
    public final Object call;
    public final int kind;

    public TypedArrayWrapper(Object plugin, Object directory, Object call, int kind) {
        this.plugin = plugin;
        this.directory = directory;
        this.call = call;
        this.kind = kind;
    }
}
