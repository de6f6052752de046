/*
 * Parses a configuration response into an AccountInfo holding the server time, a logging flag, an
 * exit-persuade value and an extension JSON whose areaId defaults to "1". Placards from the
 * top-level extra object go to the shared PlacardQueue through storeExtra before listeners are
 * notified. A non-zero code, a missing data field or empty transformed data sends the raw response
 * to notifyBusinessException. A missing code or msg throws.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.placard.PlacardManager;
import com.cyvenor.fusion.placard.PlacardQueue;
import com.cyvenor.fusion.placard.PlacardStyle;
import com.cyvenor.fusion.network.response.AccountInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCallback extends CommonCallback<AccountInfo> {
    private static final String TAG = ConfigCallback.class.getSimpleName();

    public ConfigCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    // Parses the placards carried in the "extra" field and queues them; failures are ignored.
    private void storeExtra(JSONObject json) {
        try {
            LinkedList<PlacardStyle> placards = PlacardManager.parsePlacards(json);
            PlacardQueue.getInstance().replacePending(placards);
        } catch (Exception e) {
        }
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.getInt("code");
        String msg = object.getString("msg");
        boolean dataValidated = code == 0 && object.has("data");
        if (!dataValidated) {
            notifyBusinessException(id, response);
            return;
        }
        String data = transformDataField(object.optString("data", ""));
        if (data != null && !TextUtils.isEmpty(data)) {
            AccountInfo result = new AccountInfo();
            result.setCode(code);
            result.setMsg(msg);

            JSONObject jsonObject = new JSONObject(data);
            // Server time in seconds, with the local clock as the fallback. A "time" that is empty
            // or not all digits, such as "-5" or "1.5", keeps the local value, as does a missing one.
            long time = System.currentTimeMillis() / 1000;
            String timeStr = jsonObject.optString("time", "");
            if (!TextUtils.isEmpty(timeStr) && TextUtils.isDigitsOnly(timeStr)) {
                // The local seconds value is also the fallback passed to TypeConverter.toLong, so
                // "12345" yields a server time of 12345.
                time = TypeConverter.toLong(timeStr, time);
            }
            // Any non-zero enableLogging turns logging on, so 2 counts as on. A missing or
            // non-numeric value reads 0 and leaves logging off.
            boolean logging = jsonObject.optInt("enableLogging", 0) != 0;
            // exitPersuade reads -1 when it is absent or not numeric.
            int exitPersuade = jsonObject.optInt("exitPersuade", -1);
            String extension = null;
            if (jsonObject.has("extension")) {
                // A nested object comes back as its JSON text. For {"mode":2} the result becomes
                // {"mode":2,"areaId":"1"}, while an extension that already holds areaId is kept
                // unchanged.
                extension = jsonObject.optString("extension", null);
                try {
                    JSONObject json = new JSONObject(extension);
                    if (!json.has("areaId")) {
                        json.put("areaId", "1");
                        extension = json.toString();
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object is dropped here, so the fallback below
                    // replaces it with the default.
                    extension = null;
                    e.printStackTrace();
                }
            }
            // Fall back to an extension holding only the default area id.
            if (TextUtils.isEmpty(extension)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("areaId", "1");
                    extension = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.setServerTime(time);
            result.setLoggingEnabled(logging);
            result.setExitPersuade(exitPersuade);
            result.setExtension(extension);
            // optJSONObject yields null when extra is missing or is not an object. storeExtra
            // swallows exceptions from placard parsing, so a placard failure does not stop the
            // config result.
            JSONObject extra = object.optJSONObject("extra");
            try {
                storeExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placards are queued before listeners hear of the new config.
            notifyDataChanged(result);
        } else {
            notifyBusinessException(id, response);
        }
    }

}
