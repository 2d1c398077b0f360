// Stand-in backend paths of payments: the goods list, creating an order and verifying a purchase.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer server) {
        AtomicInteger orders = new AtomicInteger();

        // The goods of its settings, as a bare JSON array.
        server.route("GET", "/billing/cyou/goods/query.json", server.signedGateway(request ->
                StandInServer.Reply.json(server.settings().getJSONArray("goods"))));

        // A new order for known goods: its id and orderSign = md5(first 10 of md5(uid|order|channel)).
        server.route("POST", "/billing/cyou/order/create.json", server.signedGateway(request -> {
            JSONObject order = request.json();
            if (!knownGoods(server, order.optString("goods_register_id"))) {
                return StandInServer.Reply.error(400, "unknown goods");
            }
            String orderId = "standin-order-" + orders.incrementAndGet();
            String sign = StandInServer.md5(order.optString("account_id") + "|" + orderId + "|" + request.header("channel_id"));
            return StandInServer.Reply.json(new JSONObject().put("order_id", orderId)
                    .put("orderSign", StandInServer.md5(sign.substring(0, 10))));
        }));

        // The receipt is Base64 of {"data": the store's purchase JSON, "sign": its signature}.
        server.route("POST", "/billing/cyou/order/verify.json", server.signedGateway(request -> {
            String receipt = new String(Base64.getDecoder().decode(request.json().getString("receipt")), StandardCharsets.UTF_8);
            JSONObject purchase = new JSONObject(new JSONObject(receipt).getString("data"));
            if (!knownGoods(server, purchase.optString("productId"))) {
                return StandInServer.Reply.error(400, "unknown product");
            }
            server.log("verified purchase " + purchase.optString("purchaseToken") + " of " + purchase.getString("productId"));
            return StandInServer.Reply.json(new JSONObject().put("message", "success"));
        }));
    }

    private static boolean knownGoods(StandInServer server, String goodsRegisterId) throws Exception {
        JSONArray goods = server.settings().getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("goods_register_id").equals(goodsRegisterId)) {
                return true;
            }
        }
        return false;
    }
}
