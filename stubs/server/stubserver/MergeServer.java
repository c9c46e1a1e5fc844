// Stand-in for the merge server (test side only). It keeps merge accounts and orders in memory:
// /oauth/authorize maps a channel user to a merge account, /payment/create opens a merge order,
// and /scada/active, /scada/gameData and /scada/bugData record what they receive.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MergeServer extends StubServer {

    private final String appId;
    /** channelid:uid -> merge user id */
    private final Map<String, Integer> accounts = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> actives = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> gameData = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> bugs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public MergeServer(int port, String appId) throws Exception {
        super(port);
        this.appId = appId;
        route("/oauth/authorize", (form, exchange) -> authorize(form));
        route("/payment/create", (form, exchange) -> createOrder(form));
        route("/scada/active", (form, exchange) -> record(actives, form));
        route("/scada/gameData", (form, exchange) -> record(gameData, form));
        route("/scada/bugData", (form, exchange) -> record(bugs, form));
    }

    private Map<String, Object> authorize(Map<String, String> form) {
        if (!appId.equals(form.get("appid"))) {
            return answer(1, "appid错误");
        }
        if (empty(form.get("channelid"))) {
            return answer(2, "channelid不能为空");
        }
        if (empty(form.get("version")) || empty(form.get("devid"))) {
            return answer(3, "version或devid不能为空");
        }
        String uid;
        try {
            JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
            uid = data.has("uid") ? data.get("uid").getAsString() : "";
            if (empty(uid) || !data.has("token") || empty(data.get("token").getAsString())) {
                return answer(4, "渠道uid或token不能为空");
            }
        } catch (Exception e) {
            return answer(4, "data格式错误");
        }
        String key = form.get("channelid") + ":" + uid;
        Integer userId = accounts.get(key);
        if (userId == null) {
            userId = accounts.size() + 1;
            accounts.put(key, userId);
        }
        Map<String, Object> answer = answer(0, "success");
        answer.put("data", map("sdkuserid", "M" + userId, "userid", String.valueOf(userId),
                "token", UUID.randomUUID().toString(), "channelid", form.get("channelid")));
        return answer;
    }

    private Map<String, Object> createOrder(Map<String, String> form) {
        if (!appId.equals(form.get("appid"))) {
            return answer(1, "appid错误");
        }
        String sdkUserId = form.get("sdkuserid");
        if (empty(sdkUserId) || !sdkUserId.startsWith("M") || !accounts.containsValue(parseInt(sdkUserId.substring(1)))) {
            return answer(5, "用户不存在");
        }
        if (empty(form.get("cporder"))) {
            return answer(6, "cporder不能为空");
        }
        if (parseInt(form.get("price")) <= 0) {
            return answer(7, "金额错误");
        }
        String orderId = "JJ" + (100000 + orders.size() + 1);
        orders.put(orderId, form);
        Map<String, Object> answer = answer(0, "success");
        answer.put("data", map("orderid", orderId));
        return answer;
    }

    private static Map<String, Object> record(List<Map<String, String>> list, Map<String, String> form) {
        list.add(form);
        return answer(0, "success");
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
