// Part of the server stand-in (see LocalBackend): the health sync's paths, answered from what the
// host told it (a service's connection, the exercise routes it wants) and what it received.
//   GET  /connections.php?service=ID             {"ok":true,"connection":{...}|null}
//   POST /connections.php {"event":"begin"|"finish","service",...}  {"ok":true,"connection":{...}};
//        "finish" sets the connection's lastSyncAt to the time it arrives
//   POST /health-records.php {"service","runId","records":[...]}     {"ok":true,"accepted":n}
//   GET  /health-records.php?service=ID&before=ISO                  {"ok":true,"earliest":ISO|null},
//        the earliest observedAt of the service's kept records before that instant
//   GET  /imported-exercise-route.php?service=ID&revision=R         {"ok":true,"sources":[{"externalRecordId"}]}
//   POST /imported-exercise-route.php {route}                       {"ok":true}; the route is kept and
//        its id leaves the wanted list
package backend;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HealthRoutes {
    /** Each service's connection (as the user connected it on the website), by service id. */
    public final Map<String, JSONObject> connections = new LinkedHashMap<>();
    /** Uploaded records and imported routes, by service id. */
    public final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    public final Map<String, List<JSONObject>> routes = new LinkedHashMap<>();

    void install(LocalBackend backend) {
        backend.route("/connections.php", this::connections);
        backend.route("/health-records.php", this::records);
        backend.route("/imported-exercise-route.php", this::routes);
    }

    /** The user connects service: the record types it shares, auto sync, and the route ids it wants imported. */
    public synchronized void connect(String service, JSONArray types, boolean autoSync, JSONArray wantedRoutes) throws JSONException {
        JSONObject previous = connections.get(service);
        int revision = previous == null ? 1 : previous.getInt("revision") + 1;
        connections.put(service, new JSONObject()
                .put("service", service)
                .put("types", types)
                .put("autoSync", autoSync)
                .put("revision", revision)
                .put("version", 1)
                .put("lastSyncAt", previous == null ? JSONObject.NULL : previous.opt("lastSyncAt"))
                .put("wantedRoutes", wantedRoutes == null ? new JSONArray() : wantedRoutes));
    }

    /** The user disconnects service on the website. */
    public synchronized void disconnect(String service) {
        connections.remove(service);
    }

    private synchronized LocalBackend.Answer connections(LocalBackend.Request request) throws JSONException {
        String service = request.body == null ? request.query.get("service") : request.body.optString("service");
        JSONObject connection = connections.get(service);
        if (request.body != null) {
            if (connection == null) return error(409, "CONNECTION_CHANGED");
            if ("finish".equals(request.body.optString("event"))) {
                connection.put("lastSyncAt", Instant.now().toString());
            }
        }
        return ok().put("connection", connection == null ? JSONObject.NULL : connection).let();
    }

    private synchronized LocalBackend.Answer records(LocalBackend.Request request) throws JSONException {
        if (request.body == null) {
            Instant before = Instant.parse(request.query.get("before"));
            Instant earliest = null;
            for (JSONObject record : records.getOrDefault(request.query.get("service"), List.of())) {
                String observed = record.optString("observedAt", null);
                if (observed == null) continue;
                Instant at = Instant.parse(observed);
                if (at.isBefore(before) && (earliest == null || at.isBefore(earliest))) earliest = at;
            }
            return ok().put("earliest", earliest == null ? JSONObject.NULL : earliest.toString()).let();
        }
        JSONArray batch = request.body.getJSONArray("records");
        List<JSONObject> kept = records.computeIfAbsent(request.body.getString("service"), key -> new ArrayList<>());
        for (int i = 0; i < batch.length(); i++) kept.add(batch.getJSONObject(i));
        return ok().put("accepted", batch.length()).let();
    }

    private synchronized LocalBackend.Answer routes(LocalBackend.Request request) throws JSONException {
        if (request.body == null) {
            JSONObject connection = connections.get(request.query.get("service"));
            JSONArray sources = new JSONArray();
            JSONArray wanted = connection == null ? new JSONArray() : connection.getJSONArray("wantedRoutes");
            for (int i = 0; i < wanted.length(); i++) {
                sources.put(new JSONObject().put("externalRecordId", wanted.getString(i)));
            }
            return ok().put("sources", sources).let();
        }
        String id = request.body.getString("externalRecordId");
        for (Map.Entry<String, JSONObject> entry : connections.entrySet()) {
            JSONArray wanted = entry.getValue().getJSONArray("wantedRoutes");
            for (int i = 0; i < wanted.length(); i++) {
                if (wanted.getString(i).equals(id)) {
                    wanted.remove(i);
                    routes.computeIfAbsent(entry.getKey(), key -> new ArrayList<>()).add(request.body);
                    return ok().let();
                }
            }
        }
        return error(404, "UNKNOWN_ROUTE");
    }

    private static Body ok() throws JSONException {
        return new Body(200).put("ok", true);
    }

    private static LocalBackend.Answer error(int status, String code) throws JSONException {
        return new Body(status).put("ok", false).put("code", code).let();
    }

    /** A JSON body being built, then answered with its status. */
    private static final class Body {
        private final int status;
        private final JSONObject json = new JSONObject();

        Body(int status) {
            this.status = status;
        }

        Body put(String name, Object value) throws JSONException {
            json.put(name, value);
            return this;
        }

        LocalBackend.Answer let() {
            return new LocalBackend.Answer(status, json);
        }
    }
}
