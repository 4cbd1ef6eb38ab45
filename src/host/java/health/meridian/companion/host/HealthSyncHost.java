/*
 * Runs the health sync's host actions. It steers the LocalBackend held by the page: service
 * connections, disconnections, and a failure forced on a path. It prints only the server requests
 * not yet shown, and runs or lists the app's WorkManager work through the activity's
 * WorkScheduler. Any other action returns false, so PageRunner tries the next host.
 */
package health.meridian.companion.host;

import androidx.work.WorkRequest;
import androidx.work.WorkScheduler;

import backend.LocalBackend;

import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** The host actions of the health sync: the server's side (see README) and the device's work runs. */
final class HealthSyncHost {
    /**
     * How many received requests were already printed; static, so it outlives a single Page in the
     * same JVM.
     */
    private static int requestsPrinted = 0;

    private HealthSyncHost() {
    }

    /** Runs action and returns true, or returns false when the action is not one of these. */
    static boolean handle(Page page, String action, JSONObject entry, PrintStream out) throws Exception {
        LocalBackend backend = page.backend;
        switch (action) {
            case "backendConnection":
                // autoSync defaults to true when absent; "types" and "routes" may be missing and
                // are then passed as null.
                backend.health.connect(entry.getString("service"), entry.optJSONArray("types"),
                        entry.optBoolean("autoSync", true), entry.optJSONArray("routes"));
                return true;
            case "backendDisconnect":
                backend.health.disconnect(entry.getString("service"));
                return true;
            case "backendFail":
                backend.failNext(entry.getString("path"), entry.getInt("status"), entry.optString("code", null));
                return true;
            case "backendRequests": {
                List<LocalBackend.Request> received = backend.received();
                // A list shorter than the count means a different backend, so printing starts
                // over: with 5 printed and 3 received, all 3 are printed.
                if (requestsPrinted > received.size()) requestsPrinted = 0;
                for (LocalBackend.Request request : received.subList(requestsPrinted, received.size())) {
                    out.println("server received " + request);
                }
                // Equal counts mean no request arrived since the last look.
                if (requestsPrinted == received.size()) out.println("server received nothing new");
                requestsPrinted = received.size();
                return true;
            }
            case "runWork": {
                // Each due run is reported as one line, printed as returned.
                List<String> runs = WorkScheduler.getInstance(page.activity).runDue();
                for (String run : runs) out.println(run);
                if (runs.isEmpty()) out.println("no work is due");
                return true;
            }
            case "scheduledWork": {
                Map<String, List<WorkRequest>> works = WorkScheduler.getInstance(page.activity).works();
                works.forEach((name, requests) -> out.println("work " + name + ": " + requests));
                if (works.isEmpty()) out.println("no work is scheduled");
                return true;
            }
            default:
                return false;
        }
    }
}
