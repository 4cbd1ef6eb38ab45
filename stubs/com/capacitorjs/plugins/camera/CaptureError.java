// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (ResultRouter, FileHelper): the errors a capture or a media viewer reports; the constant's
// name is its code.
package com.capacitorjs.plugins.camera;

public enum CaptureError {
    CAPTURE_VIDEO_ERROR("The video could not be recorded."),
    FILE_DOES_NOT_EXIST_ERROR("The file does not exist."),
    MEDIA_PATH_ERROR("The media file's path could not be found.");

    public final String message;

    CaptureError(String message) {
        this.message = message;
    }
}
