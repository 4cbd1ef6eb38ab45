// Stand-in for the bridge's file-system plugin (served by no registry), written from this tree's
// callers (CommonHelpers): this tree's name for the node of a directory.
package com.capacitorjs.plugins.filesystem;

public class DirectoryNode {
}
