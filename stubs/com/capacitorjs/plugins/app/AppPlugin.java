// Stand-in for the bridge's app plugin (served by no registry), written from this tree's callers
// (BackCallbackHandler): a plugin whose events the page listens to; with retainUntilConsumed an event
// no listener takes is kept and delivered to the first listener added for it.
package com.capacitorjs.plugins.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPlugin extends Plugin {
    public final HashMap<String, List<JSObject>> retainedEvents = new HashMap<>();

    public void notifyListeners(String eventName, JSObject data, boolean retainUntilConsumed) {
        if (retainUntilConsumed && !hasListeners(eventName)) {
            retainedEvents.computeIfAbsent(eventName, name -> new ArrayList<>()).add(data);
            return;
        }
        notifyListeners(eventName, data);
    }
}
