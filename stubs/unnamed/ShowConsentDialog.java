// Stand-in for the web bridge (served by no registry), written from this tree's callers
// (BackCallbackHandler): R8's merged bridge runnables; kind 0 runs a script in the bridge's web view
// and hands its result to the callback.
package unnamed;

import com.getcapacitor.Bridge;

public final class ShowConsentDialog implements Runnable {
    public final Bridge bridge;
    public final String script;
    public final EvalCallback callback;
    public final int kind;

    public ShowConsentDialog(Bridge bridge, String script, EvalCallback callback, int kind) {
        this.bridge = bridge;
        this.script = script;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        bridge.webView.evaluateJavascript(script, callback);
    }
}
