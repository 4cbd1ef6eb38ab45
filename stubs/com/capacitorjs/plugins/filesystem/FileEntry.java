// Stand-in for the bridge's file-system plugin (served by no registry), written from this tree's
// callers (CommonHelpers): this tree's name for a file's metadata.
package com.capacitorjs.plugins.filesystem;

public class FileEntry {
    public String name;
    public Object node;
    public long size;
    public long mtime;
    public Object ctime;
    public Object uri;
}
