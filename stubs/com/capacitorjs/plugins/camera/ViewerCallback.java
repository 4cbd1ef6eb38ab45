// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (FileHelper): told when a media viewer has opened a file.
package com.capacitorjs.plugins.camera;

public interface ViewerCallback {
    void onOpened();
}
