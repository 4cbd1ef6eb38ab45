// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (ResultRouter): the metadata of a recorded video.
package com.capacitorjs.plugins.camera;

public class VideoMetadata {
    public Long duration;
    public Long size;
    public String format;
    public String resolution;
    public String creationDate;
}
