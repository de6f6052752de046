/*
 * Stand-in for the fusion server's user endpoints (part of FusionServer): the login token exchange,
 * the real-name check and the two anti-addiction reports, with real state: the accounts it has
 * issued (one per channel player), their current token, real-name record and reports.
 *
 *   fusion/sdk/user/getToken       decrypts the channel's login data ({"uid","name","session"}) with
 *                                   the app key, issues ukey, sdkUserId and a fresh token, and hands
 *                                   the account's realNameBo and the app's antiAddictionConfigBo;
 *                                   answers 80000 with popup data while refusal is set
 *   fusion/sdk/user/checkRealName  looks the player up in the channel's real-name record
 *                                   (channelAge) and keeps the result on the account
 *   fusion/sdk/gather/gameBehavior records a behaviour report of a signed-in account
 *   fusion/sdk/gather/online       counts a heartbeat of a signed-in account; a minor's heartbeat
 *                                   is refused with 80000 and popup data once its heartbeats have
 *                                   used up MINOR_PLAY_MILLIS of play (each one a heartbeat gap)
 *
 * ./start sets the age of the channel's real-name record with the environment variable
 * FUSION_PLAYER_AGE (20 without it); OrderEndpoints refuses a minor's orders.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class UserEndpoints {

    /** One issued account. */
    public static class Account {
        public final String ukey;
        public final String sdkUserId;
        public volatile String name;
        public volatile String token;
        public volatile boolean verified;
        public volatile int age = -1;
        public volatile int heartbeats;
        public volatile int behaviors;

        /** Whether its real-name record makes it a minor, whom the anti-addiction rules limit. */
        public boolean minor() {
            return verified && age < 18;
        }

        Account(String ukey, String sdkUserId) {
            this.ukey = ukey;
            this.sdkUserId = sdkUserId;
        }
    }

    /** The play time a minor is allowed, counted from its heartbeats. */
    public static final long MINOR_PLAY_MILLIS = 5000;

    private static volatile UserEndpoints current;

    private final AtomicLong nextUkey = new AtomicLong(10000001L);
    /** Issued accounts by ukey. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The age the channel's real-name record gives its players; -1: the player has none. */
    public volatile int channelAge = System.getenv("FUSION_PLAYER_AGE") == null ? 20 : Integer.parseInt(System.getenv("FUSION_PLAYER_AGE").trim());
    /** The app's anti-addiction settings handed with each token: realName 2 asks an uncertified account to certify, behavior 2 asks for the behaviour report, heartbeat 1 with its gap in ms. */
    public volatile JSONObject antiAddiction = new JSONObject(Map.of("realName", 2, "behavior", 2, "heartbeat", 1, "gap", 1000));
    /** While set (popupTitle, popupMessage, popupCloseButtonText), getToken refuses the game with code 80000 and this popup. */
    public volatile JSONObject refusal;

    /** The user endpoints of the running server. */
    public static UserEndpoints get() {
        return current;
    }

    static void register(FusionServer server) {
        UserEndpoints users = new UserEndpoints();
        server.on("fusion/sdk/user/getToken", (params, appKey) -> users.getToken(params, appKey));
        server.on("fusion/sdk/user/checkRealName", (params, appKey) -> users.checkRealName(params));
        server.on("fusion/sdk/gather/gameBehavior", (params, appKey) -> users.report(params, false));
        server.on("fusion/sdk/gather/online", (params, appKey) -> users.report(params, true));
        current = users;
    }

    /** The account a channel player was given, or null. */
    public Account bySdkUserId(String sdkUserId) {
        for (Account a : accounts.values()) {
            if (a.sdkUserId.equals(sdkUserId)) {
                return a;
            }
        }
        return null;
    }

    private synchronized JSONObject getToken(Map<String, String> params, String appKey) throws Exception {
        JSONObject refused = refusal;
        if (refused != null) {
            return FusionServer.result(80000, "refused").put("data", refused);
        }
        JSONObject login;
        try {
            login = new JSONObject(FusionServer.decrypt(params.get("extension"), appKey));
        } catch (Exception e) {
            return FusionServer.result(20001, "login data does not decrypt");
        }
        String uid = login.optString("uid");
        if (uid.isEmpty() || login.optString("session").isEmpty()) {
            return FusionServer.result(20002, "channel login not verified");
        }
        Account account = bySdkUserId(uid);
        if (account == null) {
            account = new Account(String.valueOf(nextUkey.getAndIncrement()), uid);
            accounts.put(account.ukey, account);
        }
        account.name = login.optString("name");
        account.token = UUID.randomUUID().toString().replace("-", "");
        return FusionServer.result(0, "ok").put("data", new JSONObject()
                .put("ukey", account.ukey)
                .put("sdkUserId", account.sdkUserId)
                .put("sdkUserName", account.name)
                .put("sdkNickName", account.name)
                .put("token", account.token)
                .put("time", String.valueOf(FusionServer.now()))
                .put("extension", "")
                .put("realNameBo", new JSONObject().put("verify", account.verified).put("age", account.age))
                .put("antiAddictionConfigBo", antiAddiction));
    }

    private JSONObject checkRealName(Map<String, String> params) throws Exception {
        Account account = accounts.get(String.valueOf(params.get("ukey")));
        if (account == null) {
            return FusionServer.result(20003, "unknown ukey");
        }
        int age = channelAge;
        account.verified = age >= 0;
        account.age = age;
        return FusionServer.result(0, "ok").put("data", new JSONObject()
                .put("realNameBo", new JSONObject().put("verify", account.verified).put("age", age))
                .put("av", account.verified ? (age >= 18 ? "adult" : "minor") : "")
                .put("lv", account.verified ? String.valueOf(age / 10) : ""));
    }

    private JSONObject report(Map<String, String> params, boolean online) throws Exception {
        Account account = accounts.get(String.valueOf(params.get("ukey")));
        if (account == null || !String.valueOf(account.token).equals(params.get("av"))) {
            return FusionServer.result(20004, "not signed in");
        }
        if (online) {
            if (account.minor() && account.heartbeats * antiAddiction.optLong("gap") >= MINOR_PLAY_MILLIS) {
                return FusionServer.result(80000, "play time used up")
                        .put("data", popup("防沉迷提示", "您今日的游戏时间已用完，请注意休息。", "退出游戏"));
            }
            account.heartbeats++;
        } else {
            account.behaviors++;
        }
        return FusionServer.result(0, "ok").put("data", new JSONObject());
    }

    /** The popup data of an 80000 refusal: title, message and the close button's text. */
    static JSONObject popup(String title, String message, String button) throws Exception {
        return new JSONObject().put("popupTitle", title).put("popupMessage", message).put("popupCloseButtonText", button);
    }
}
