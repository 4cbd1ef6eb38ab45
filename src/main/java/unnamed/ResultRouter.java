/*
 * Function1 adapter that routes one callback value to a MediaCaptureHandler according to kind.
 * Kinds 0, 1, 3 and 5 cast the value to CaptureError and pass it to onError, and kinds 2 and 4
 * pass a result list to handleResults. Kind 6 turns a VideoCapture into a result object and
 * resolves the pending call, and any other kind reports CAPTURE_VIDEO_ERROR without looking at the
 * value. Every branch returns Unit.
 */
package unnamed;

import android.net.Uri;

import com.capacitorjs.plugins.camera.CaptureError;
import com.capacitorjs.plugins.camera.MediaCaptureHandler;
import com.capacitorjs.plugins.camera.VideoCapture;
import com.capacitorjs.plugins.camera.VideoMetadata;
import com.getcapacitor.FileUtils;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Dispatches capture results and errors to a media capture handler by kind. */
public final class ResultRouter
        implements Function1 {
    /**
     * Fixed at construction, it decides which cast is applied to the argument of invoke; a value
     * of the wrong type for the kind fails with ClassCastException.
     */
    public final int kind;
    public final MediaCaptureHandler handler;

    public ResultRouter(MediaCaptureHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object p0) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                this.handler.onError((CaptureError) p0);
                return unit;
            }
            case 1: {
                this.handler.onError((CaptureError) p0);
                return unit;
            }
            case 2: {
                MediaCaptureHandler.handleResults(this.handler, (List) p0);
                return unit;
            }
            case 3: {
                this.handler.onError((CaptureError) p0);
                return unit;
            }
            case 4: {
                MediaCaptureHandler.handleResults(this.handler, (List) p0);
                return unit;
            }
            case 5: {
                this.handler.onError((CaptureError) p0);
                return unit;
            }
            case 6: {
                VideoCapture data = (VideoCapture) p0;
                // The file URI is built only to compute webPath; the uri key carries the raw path
                // string.
                Uri uri = Uri.fromFile(new File(data.path));
                JSObject jSObject = new JSObject();
                jSObject.putObject("type", data.type);
                jSObject.putString("uri", data.path);
                jSObject.putString("thumbnail", data.thumbnail);
                jSObject.putString("webPath", FileUtils.toWebPath(this.handler.context, this.handler.settings.localUrl, uri));
                jSObject.putBoolean("saved", data.saved);
                VideoMetadata metadata = data.metadata;
                // The metadata key is added only when metadata exists, so readers must treat it as
                // optional.
                if (metadata != null) {
                    JSObject metadataObject = new JSObject();
                    metadataObject.putValue("duration", metadata.duration);
                    metadataObject.putValue("size", metadata.size);
                    metadataObject.putString("format", metadata.format);
                    metadataObject.putString("resolution", metadata.resolution);
                    metadataObject.putString("creationDate", metadata.creationDate);
                    jSObject.putValue("metadata", metadataObject);
                }
                // The pending call is resolved only if present and is cleared either way, so a
                // second result for the same handler finds nothing to resolve.
                PluginCall call = this.handler.pendingCall;
                if (call != null) {
                    call.resolve(jSObject);
                }
                this.handler.pendingCall = null;
                return unit;
            }
            default: {
                this.handler.onError(CaptureError.CAPTURE_VIDEO_ERROR);
                return unit;
            }
        }
    }
}
