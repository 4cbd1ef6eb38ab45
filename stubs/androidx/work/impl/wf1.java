// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the work spec store, in memory: the specs under a unique
// name (id and state), a spec by id, and deleting one.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class wf1 {
    private final Map<String, sf1> specs = new LinkedHashMap<>();
    private final Map<String, List<String>> names = new LinkedHashMap<>();

    public List d(String name) {
        List<rf1> found = new ArrayList<>();
        for (String id : names.getOrDefault(name, new ArrayList<>())) {
            sf1 spec = specs.get(id);
            if (spec == null) continue;
            rf1 entry = new rf1();
            entry.a = id;
            entry.b = spec.b;
            found.add(entry);
        }
        return found;
    }

    public sf1 c(String id) {
        return specs.get(id);
    }

    public void a(String id) {
        specs.remove(id);
        names.values().forEach(ids -> ids.remove(id));
    }
}
