// Stand-in for the web bridge (served by no registry), written from this tree's callers
// (BackCallbackHandler): the bridge's runnable that runs a script in its web view and hands the
// result to the callback (kind 0). R8 merged it into the tree's ShowConsentDialog, whose name the
// Health Connect plugin's route-consent runnable keeps (ShowConsentDialog.kt).
package unnamed;

import com.getcapacitor.Bridge;

public final class BridgeEvalTask implements Runnable {
    public final Bridge bridge;
    public final String script;
    public final EvalCallback callback;
    public final int kind;

    public BridgeEvalTask(Bridge bridge, String script, EvalCallback callback, int kind) {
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
