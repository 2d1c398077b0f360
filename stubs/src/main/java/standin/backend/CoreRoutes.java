// Stand-in backend paths of the SDK core: the caller's address and the maintain map.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StandInServer server) {
        // The address the request came from.
        server.route("GET", "/billing/cyou/sys/ip.json", server.signedGateway(request ->
                StandInServer.Reply.json(new JSONObject().put("ip", request.remoteAddress))));

        // The values of the maintain map for the keys asked (keys=A,B), as [{"key","value"}].
        server.route("GET", "/billing/cyou/sys/maintainmap/getValuesByKeys.json", server.signedGateway(request -> {
            JSONObject map = server.settings().getJSONObject("maintainMap");
            JSONArray values = new JSONArray();
            String keys = request.query("keys");
            for (String key : keys == null ? new String[0] : keys.split(",")) {
                if (map.has(key)) {
                    values.put(new JSONObject().put("key", key).put("value", map.get(key)));
                }
            }
            return StandInServer.Reply.json(values);
        }));
    }
}
