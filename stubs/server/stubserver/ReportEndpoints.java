/*
 * Stand-in for the fusion server's analytics endpoints (part of FusionServer, the SDK's back end):
 * fusionlog/gather/{launch,login,role,order,other}, which EventReporter posts to. FusionServer has
 * already checked the sign as EventReporter makes it (FusionApi.reportDeviceInfo): every form field,
 * the event's own fields included, "k=v&" in key order, then "key=" + the app key of the appId,
 * encrypted with that key. Each accepted report stays in the server's request log
 * (server.requestsTo("fusionlog/gather/role")) and is printed with its event fields.
 */
package stubserver;

import java.util.Map;

final class ReportEndpoints {

    /** The event fields each report must carry, as EventReporter sends them. */
    private static final Map<String, String[]> FIELDS = Map.of(
            "launch", new String[]{"result", "firstLaunch", "failDetail"},
            "login", new String[]{"result", "userId", "failDetail"},
            "role", new String[]{"dataType", "userId", "serverId", "serverName", "roleId", "roleName", "roleLevel"},
            "order", new String[]{"eventType", "userId", "orderId", "result", "failDetail"},
            "other", new String[]{"eventType", "userId"});

    private ReportEndpoints() {
    }

    static void register(FusionServer server) {
        for (Map.Entry<String, String[]> kind : FIELDS.entrySet()) {
            server.on("fusionlog/gather/" + kind.getKey(), (params, appKey) -> {
                StringBuilder fields = new StringBuilder();
                for (String name : kind.getValue()) {
                    if (!params.containsKey(name)) {
                        return FusionServer.result(1003, "missing " + name);
                    }
                    fields.append(' ').append(name).append('=').append(params.get(name));
                }
                System.out.println("[server] report " + kind.getKey() + ":" + fields);
                return FusionServer.result(0, "ok");
            });
        }
    }
}
