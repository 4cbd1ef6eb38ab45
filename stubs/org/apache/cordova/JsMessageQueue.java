// Stand-in for the bridge's Cordova layer (served by no registry), written from this tree's callers
// (DispatchRunnable): this tree's name for the queue of messages to the page; this app has no
// Cordova plugins, so it stays empty.
package org.apache.cordova;

public class JsMessageQueue {
    public String popScript() {
        return null;
    }
}
