// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (ResultRouter): a recorded video, its file, thumbnail and metadata.
package com.capacitorjs.plugins.camera;

public class VideoCapture {
    public Object type;
    public String path;
    public String thumbnail;
    public boolean saved;
    public VideoMetadata metadata;
}
