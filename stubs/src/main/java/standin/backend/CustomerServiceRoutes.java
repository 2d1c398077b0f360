// Stand-in for the customer-service vendor's web page (CYPlatform.json customerServiceDomain): a
// plain page that greets the player with what the SDK sent (entrance, welcome message, user,
// language).
package standin.backend;

import java.nio.charset.StandardCharsets;

final class CustomerServiceRoutes {
    private CustomerServiceRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/cs/", request -> {
            StringBuilder page = new StringBuilder("<html><body><h3>Customer service</h3><ul>");
            for (String[] pair : request.queryPairs) {
                page.append("<li>").append(escape(pair[0])).append(": ").append(escape(pair[1])).append("</li>");
            }
            page.append("</ul></body></html>");
            return new StandInServer.Reply(200, "text/html;charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
