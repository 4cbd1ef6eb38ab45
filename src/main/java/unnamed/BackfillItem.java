package unnamed;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Whether a key of the pending social actions (kind 5, the only kind built) names an action of
 * the owner hash that is still pending: the ones the social-action worker sends.
 */
public final class BackfillItem implements Function1<String, Boolean> {
    public final int kind;
    public final JSONObject actions;
    public final String owner;

    public BackfillItem(int kind, JSONObject actions, String owner) {
        this.kind = kind;
        this.actions = actions;
        this.owner = owner;
    }

    @Override
    public final Boolean invoke(String key) {
        JSONObject action = actions.optJSONObject(key);
        return action != null && owner.equals(action.optString("owner")) && "pending".equals(action.optString("state"));
    }
}
