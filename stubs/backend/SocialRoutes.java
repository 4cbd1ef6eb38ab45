// Part of the server stand-in (see LocalBackend): the path that takes the social commands the
// notification buttons send (the tree names no path; this one is a placeholder).
//   POST /social-actions.php {"op":"react"|"comment",...,"idempotencyKey"}  {"ok":true}
//        another op, or no idempotencyKey, answers 400 INVALID_COMMAND
// Page installs it on the server it starts.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocialRoutes {
    public static final String PATH = "/social-actions.php";

    private SocialRoutes() {
    }

    public static void install(LocalBackend backend) {
        backend.route(PATH, SocialRoutes::command);
    }

    private static LocalBackend.Answer command(LocalBackend.Request request) throws JSONException {
        JSONObject command = request.body;
        String op = command == null ? "" : command.optString("op");
        if (!op.equals("react") && !op.equals("comment") || command.optString("idempotencyKey").isEmpty()) {
            return new LocalBackend.Answer(400, new JSONObject().put("ok", false).put("code", "INVALID_COMMAND"));
        }
        return new LocalBackend.Answer(200, new JSONObject().put("ok", true));
    }
}
