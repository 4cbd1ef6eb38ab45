// Stand-in for the web bridge (served by no registry), written from this tree's callers
// (BackCallbackHandler): receives the result of a script run in the web view; the last one is kept.
package unnamed;

import android.webkit.ValueCallback;

public class EvalCallback implements ValueCallback<String> {
    public String result;

    @Override
    public void onReceiveValue(String value) {
        result = value;
    }
}
