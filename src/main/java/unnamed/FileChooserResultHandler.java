package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;

/** Passes the file URIs of an activity result to a file chooser callback. */
public final class FileChooserResultHandler implements ResultHandler {

    public final ValueCallback mFilePathCallback;
    /**
     * Mode 0 returns a single URI. Any other mode accepts several selected files.
     */
    public final int mode;

    public FileChooserResultHandler(ValueCallback filePathCallback, int mode) {
        this.mode = mode;
        mFilePathCallback = filePathCallback;
    }
    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        final int mode = this.mode;
        ValueCallback callback = mFilePathCallback;
        switch (mode) {
            case 0 -> {
                Uri[] result = null;
                // On any result other than RESULT_OK, or without data, the callback still receives
                // null, so the request is always answered.
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    // The array always has exactly one entry, which may itself be null.
                    result = new Uri[] { activityResult.getData().getData() };
                }
                callback.onReceiveValue(result);
            }
            default -> {

                Intent data = activityResult.getData();
                int resultCode = activityResult.getResultCode();
                Uri[] results;
                // Several files come back as clip data, otherwise let the WebView parse the result
                if (resultCode == Activity.RESULT_OK && data != null && data.getClipData() != null) {
                    // An empty clip yields an empty array, not null.
                    int count = data.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        results[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else {
                    // parseResult covers non-OK codes and a single returned URI.
                    results =
                            WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
                callback.onReceiveValue(results);
            }
        }
    }

}
