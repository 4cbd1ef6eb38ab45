/*
 * Value type for a locally stored media file, keeping its path, URI, media kind and whether it
 * sits in external storage, with toString, equality and hashing over all four fields.
 */
package unnamed;

import android.net.Uri;

import com.capacitorjs.plugins.camera.MediaFile;
import com.capacitorjs.plugins.camera.MediaKind;

public final class LocalMediaFile extends MediaFile {
        public final String fullPath;

        public final Uri uri;

        public final MediaKind type;

        public final boolean inExternalStorage;

        public LocalMediaFile(String fullPath, Uri uri, MediaKind type, boolean inExternalStorage) {
            // inExternalStorage goes both to the superclass constructor and to this class's own
            // field, and isInExternalStorage answers from the local copy.
            super(inExternalStorage);
            this.fullPath = fullPath;
            this.uri = uri;
            this.type = type;
            this.inExternalStorage = inExternalStorage;
        }

        @Override
        public final boolean isInExternalStorage() {
            return this.inExternalStorage;
        }

        @Override
        public final Uri getUri() {
            return this.uri;
        }

        @Override
        public final String toString() {
            return "Local(fullPath=" + this.fullPath + ", uri=" + this.uri + ", type=" + this.type + ", inExternalStorage=" + this.inExternalStorage + ")";
        }

        @Override
        public final int hashCode() {
            // Example: with field hashes a, b, c and inExternalStorage true the result is ((a*31 +
            // b)*31 + c)*31 + 1231, while false contributes 1237; a null fullPath, uri or type
            // throws NullPointerException here and in equals.
            return (
                    (this.fullPath.hashCode() * 31 + this.uri.hashCode()) * 31 + this.type.hashCode()
            ) * 31 + Boolean.hashCode(this.inExternalStorage);
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LocalMediaFile)) {
                return false;
            } else {
                LocalMediaFile that = (LocalMediaFile)other;
                if (!this.fullPath.equals(that.fullPath)) {
                    return false;
                } else if (!this.uri.equals(that.uri)) {
                    return false;
                } else if (this.type != that.type) {
                    return false;
                } else {
                    return this.inExternalStorage == that.inExternalStorage;
                }
            }
        }
    }
