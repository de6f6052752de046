/*
 * Holds one action entry: a caption, an integer action code and a map of string extras, and builds
 * it from JSON. fromString wraps fromJson and returns null when the text is not valid JSON.
 * fromJson reads "caption" and "action" and always starts with empty extras. Extras are stored
 * only for action codes of zero or more, and getExtras hands out a copy.
 */
package com.cyvenor.fusion.widget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementItem {
    private static final String LOG_TAG = AgreementItem.class.getSimpleName();

    private String caption = "";
    private HashMap<String, String> extras;
    /**
     * -1 marks "no action"; while the action stays negative, extras stay null.
     */
    private int action = -1;

    /**
     * 构造函数
     */
    public AgreementItem() {
    }

    /**
     * 构造函数
     *
     * @param caption 文本
     */
    public AgreementItem(String caption) {
        this.caption = caption;
    }

    /**
     * 将JSON串对象构建成对应的实体对象
     *
     * @param jsonString JSON String
     * @return 生成实体对象，解析失败时为null
     */
    public static AgreementItem fromString(String jsonString) {
        // A JSONException is swallowed, so callers see null rather than an exception.
        AgreementItem item = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            item = fromJson(json);
        } catch (JSONException e) {
        }
        return item;
    }

    /**
     * 将JSON对象构建成对应的实体对象
     *
     * @param json JSON
     * @return 生成实体对象
     */
    public static AgreementItem fromJson(JSONObject json) {
        String caption = json.optString("caption", "");
        // optInt yields 0 when the key is missing or not numeric, so a JSON item without "action"
        // gets action 0, not -1.
        int action = json.optInt("action");

        AgreementItem item = new AgreementItem(caption);
        item.setActionWithExtras(action, new HashMap<String, String>());
        return item;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * For a negative action only the code changes and any earlier extras are kept. Otherwise the
     * given entries are merged into the existing map, with duplicate keys overwritten, so extras
     * must not be null in that case.
     */
    public void setActionWithExtras(int action, Map<String, String> extras) {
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
     * Returns a copy, so callers can change it without affecting the item. It is empty while the
     * extras are still null.
     */
    public HashMap<String, String> getExtras() {
        HashMap<String, String> map = new HashMap<>();
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }
}
