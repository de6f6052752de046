/*
 * Tells JSON text from other bodies by its first non-blank character, then confirms it with a full
 * org.json parse.
 */
package com.cyvenor.fusion.common;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonChecker {

    /**
     * True when the text parses as a JSON object or a JSON array. Null, empty text and anything
     * else (for example an encrypted body) give false.
     */
    public static boolean isJsonString(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String text = content.trim();
        try {
            // The first character only picks the parser: "{abc" starts with a brace but fails to
            // parse, so the method returns false.
            if (text.startsWith("{")) {
                new JSONObject(text);
                return true;
            }
            if (text.startsWith("[")) {
                new JSONArray(text);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
