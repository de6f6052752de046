/*
 * Part of the stand-in fusion server: the server notices (placards). The config and login replies
 * carry them in "extra" ({placardUrl, placards[]}: id, contentType 1 text / 2 web page, title,
 * content, popup, buttons, rememberBar); the web notices' page is served at placardUrl?id=;
 * fusion/sdk/placard/setStatus records each status, and a notice closed with remember=1 is not
 * handed out again. Tests set the notices in `placards`; ./start reads them from the JSON array
 * in the file that the environment variable FUSION_PLACARDS names (e.g. stubs/server/placards.json).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlacardEndpoints {

    /** Where the web notices' page is served (placardUrl). */
    public static final String PAGE = "fusion/placard/page";
    /** The notices the config and login replies hand out. */
    public static final List<JSONObject> placards = new CopyOnWriteArrayList<>();
    /** Every status reported, oldest first: placardId, remember, ukey. */
    public static final List<Map<String, String>> statuses = new CopyOnWriteArrayList<>();
    /** Notices closed with "do not prompt again". */
    public static final Set<String> remembered = ConcurrentHashMap.newKeySet();

    static void register(FusionServer s) throws java.io.IOException {
        String file = System.getenv("FUSION_PLACARDS");
        if (file != null && !file.isEmpty()) {
            try {
                JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < list.length(); i++) {
                    placards.add(list.getJSONObject(i));
                }
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(file + ": " + e.getMessage(), e);
            }
        }
        extend(s, "fusion/sdk/init/config");
        extend(s, "fusion/sdk/user/getToken");
        s.on("fusion/sdk/placard/setStatus", (params, appKey) -> {
            statuses.add(Map.of("placardId", params.get("placardId"), "remember", params.get("remember"),
                    "ukey", String.valueOf(params.get("ukey"))));
            if ("1".equals(params.get("remember"))) {
                remembered.add(params.get("placardId"));
            }
            return FusionServer.result(0, "ok").put("data", new JSONObject().put("placardId", params.get("placardId")));
        });
        s.page(PAGE, exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            JSONObject placard = find(query.startsWith("id=") ? query.substring(3) : "");
            byte[] out = (placard == null ? "<html><body>no such notice</body></html>" : page(placard)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(placard == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** Adds the notices not yet remembered to a path's successful replies. */
    private static void extend(FusionServer s, String path) {
        FusionServer.Endpoint endpoint = s.endpoint(path);
        if (endpoint == null) {
            return;
        }
        s.on(path, (params, appKey) -> {
            JSONObject reply = endpoint.answer(params, appKey);
            JSONArray list = new JSONArray();
            for (JSONObject placard : placards) {
                if (!remembered.contains(String.valueOf(placard.opt("id")))) {
                    list.put(placard);
                }
            }
            if (reply.optInt("code", -1) == 0 && list.length() > 0) {
                reply.put("extra", new JSONObject().put("placardUrl", s.url() + "/" + PAGE).put("placards", list));
            }
            return reply;
        });
    }

    private static JSONObject find(String id) {
        for (JSONObject placard : placards) {
            if (id.equals(String.valueOf(placard.opt("id")))) {
                return placard;
            }
        }
        return null;
    }

    /** The web notice's page: its text, and buttons that work through the container's object "n". */
    private static String page(JSONObject placard) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + placard.optString("title") + "</title></head><body>"
                + "<h3>" + placard.optString("title") + "</h3><div>" + placard.optString("content") + "</div>"
                + "<button onclick=\"_helix.call('n.closeWidget','{}')\">关闭</button>"
                + "<button onclick=\"remember()\">不再提示</button>"
                + "<button onclick=\"_helix.call('n.killApp','{}')\">退出游戏</button>"
                + "<script>var p=JSON.parse(_helix.call('n.getWidgetContent','{}')||'{}');"
                + "window.remembered=function(r){_helix.call('n.closeWidget','{}');};"
                + "function remember(){_helix.call('n.requestJson',JSON.stringify({data:{url:'fusion/sdk/placard/setStatus',"
                + "parameters:{placardId:String(p.id),remember:'1'}},callback:'remembered'}));}</script></body></html>";
    }
}
