// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (LocalMediaFile): a media file, where it lies and its URI.
package com.capacitorjs.plugins.camera;

import android.net.Uri;

public abstract class MediaFile {
    public final boolean external;

    public MediaFile(boolean inExternalStorage) {
        this.external = inExternalStorage;
    }

    public abstract boolean isInExternalStorage();

    public abstract Uri getUri();
}
