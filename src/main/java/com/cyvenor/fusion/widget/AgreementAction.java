/*
 * Holds a caption, an integer action code and a string map of extras, read from JSON by parse or
 * fromJson. Extras are kept only once an action of 0 or more is set, and getExtras always hands
 * out a copy.
 */
package com.cyvenor.fusion.widget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementAction {
    @SuppressWarnings("unused")
    private static final String TAG = AgreementAction.class.getSimpleName();

    private String caption;
    /**
     * -1 means no action has been set, and both constructors start from it.
     */
    private int action;
    private HashMap<String, String> extras;

    public AgreementAction() {
        caption = "";
        action = -1;
    }

    public AgreementAction(String caption) {
        this.caption = caption;
        this.action = -1;
    }

    /**
     * Returns null instead of throwing when the text is not a valid JSON object.
     */
    public static AgreementAction parse(String json) {
        AgreementAction action = null;
        try {
            JSONObject content = new JSONObject(json);
            action = AgreementAction.fromJson(content);
        } catch (JSONException ignored) {
        }

        return action;
    }

    public static AgreementAction fromJson(JSONObject content) {
        String caption = content.optString("caption", "");
        // optInt gives 0 when "action" is missing or not a number, so a parsed action is 0 or more
        // unless the JSON says otherwise, and the extras start as an empty map.
        int action = content.optInt("action");

        AgreementAction result = new AgreementAction(caption);
        result.setAction(action, new HashMap<String, String>());
        return result;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Entries are merged into any stored extras rather than replacing them. A negative action
     * keeps the old extras and skips the map. An action of 0 or more reads the map, so it must not
     * be null then.
     */
    public void setAction(int action, Map<String, String> extras) {
        this.action = action;
        if (this.action >= 0) {
            if (this.extras == null) {
                this.extras = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                this.extras.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Returns a fresh map, so changes by callers do not reach the stored extras. It is empty
     * while no action of 0 or more has been set.
     */
    public HashMap<String, String> getExtras() {
        HashMap<String, String> copies = new HashMap<>();
        if (this.extras != null) {
            for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                copies.put(entry.getKey(), entry.getValue());
            }
        }
        return copies;
    }

}
