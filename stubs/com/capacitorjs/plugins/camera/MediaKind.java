// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (LocalMediaFile): the kind of a media file.
package com.capacitorjs.plugins.camera;

public enum MediaKind {
    IMAGE,
    VIDEO,
}
