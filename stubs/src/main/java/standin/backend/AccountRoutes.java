// Stand-in backend paths of accounts (under the user host /foreign): guest login, bind and switch
// by openid, bind info, email register / bind / switch / password reset with verification codes,
// agreement texts, takeover codes, user info by openid; and the server list (billing host). All
// state is in memory; a verification code it "sends" is written to the server's log.
package standin.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountRoutes {
    private static final String U = "/foreign";

    /** A game account and the social accounts and email bound to it. */
    private static final class Account {
        final String cyid;
        final String cysid;
        String email;
        /** type ("5" Facebook, "6" Google, "11" Twitter) -> {openid, nick} */
        final Map<String, String[]> openids = new TreeMap<>();

        Account(String cyid) {
            this.cyid = cyid;
            this.cysid = StandInServer.md5("cysid:" + cyid);
        }
    }

    /** An email login: its password (null until one is set) and the account it is bound to. */
    private static final class Email {
        String password;
        String cyid;
    }

    private final StandInServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    /** "type:openid" -> cyid */
    private final Map<String, String> openids = new HashMap<>();
    private final Map<String, Email> emails = new HashMap<>();
    /** email -> {code, sendtype} of the last code sent to it */
    private final Map<String, String[]> codes = new HashMap<>();
    /** takeover code -> {cyid, password} */
    private final Map<String, String[]> takeOverCodes = new HashMap<>();
    private int nextCyid = 10000001;

    private AccountRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        new AccountRoutes(server).routes();
    }

    private interface FormRoute {
        Object handle(Map<String, String> form) throws Exception;
    }

    /** A signed form post on the user host, answered as JSON; one request at a time. */
    private void form(String path, FormRoute route) {
        server.route("POST", U + path, server.signedForm(request -> {
            synchronized (this) {
                return StandInServer.Reply.json(route.handle(request.form));
            }
        }));
    }

    private static JSONObject code(int code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static JSONObject ok(Object info) throws Exception {
        return code(0).put("info", info);
    }

    private static JSONObject ids(Account account) throws Exception {
        return new JSONObject().put("cyid", account.cyid).put("cysid", account.cysid);
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    /** Whether code is the last one sent to the email (of that sendtype, if given). */
    private boolean isCode(String email, String code, String sendtype) {
        String[] sent = codes.get(email);
        return sent != null && sent[0].equals(code) && (sendtype == null || sendtype.equals(sent[1]));
    }

    /** Binds the email to the account, in place of any email the account had. */
    private void bindEmail(Account account, String address, Email email) {
        if (account.email != null && !account.email.equals(address)) {
            emails.get(account.email).cyid = null;
        }
        account.email = address;
        email.cyid = account.cyid;
        codes.remove(address);
    }

    private void routes() {
        // One account per device id; a new device id gets a new account.
        form("/V3/login/guest", f -> {
            String cyid = devices.get(f.get("device"));
            if (cyid == null) {
                cyid = String.valueOf(nextCyid++);
                accounts.put(cyid, new Account(cyid));
                devices.put(f.get("device"), cyid);
            }
            return ok(ids(accounts.get(cyid)));
        });

        // Binds a social account (type, openid, nick) to cyid; 104 when either side has another.
        form("/V3/bind/openid", f -> {
            Account account = accounts.get(f.get("cyid"));
            if (account == null) {
                return code(105);
            }
            String type = f.get("type");
            String owner = openids.get(type + ":" + f.get("openid"));
            String[] bound = account.openids.get(type);
            if ((owner != null && !owner.equals(account.cyid)) || (bound != null && !bound[0].equals(f.get("openid")))) {
                return code(104);
            }
            openids.put(type + ":" + f.get("openid"), account.cyid);
            account.openids.put(type, new String[] {f.get("openid"), f.get("nick")});
            return ok(new JSONObject().put("cyid", account.cyid).put("type", type).put("openid", f.get("openid")));
        });

        // The account a social account is bound to; 106 when none.
        form("/V3/switch/openid", f -> {
            String cyid = openids.get(f.get("type") + ":" + f.get("openid"));
            return cyid == null ? code(106) : ok(ids(accounts.get(cyid)));
        });

        // What is bound to cyid; 101 when nothing.
        form("/V3/get/bindInfo", f -> {
            Account account = accounts.get(f.get("cyid"));
            if (account == null) {
                return code(105);
            }
            if (account.email == null && account.openids.isEmpty()) {
                return code(101);
            }
            JSONArray bound = new JSONArray();
            for (Map.Entry<String, String[]> e : account.openids.entrySet()) {
                bound.put(new JSONObject().put("type", e.getKey()).put("openid", e.getValue()[0]).put("nick", e.getValue()[1]));
            }
            return ok(new JSONObject().put("cyid", account.cyid).put("email", account.email).put("openids", bound));
        });

        // Issues a 6-digit code for the email and "sends" it: the log line carries it.
        form("/email/send", f -> {
            String code = digits(6);
            codes.put(f.get("email"), new String[] {code, f.get("sendtype")});
            server.log("verification code for " + f.get("email") + " (sendtype " + f.get("sendtype") + ", lag " + f.get("lag") + "): " + code);
            return code(0);
        });

        // Binds an email to cyid, proven by its password or by the bind code (sendtype 2) sent
        // to it, which also binds an email that has no login yet.
        form("/V3/login/email", f -> {
            Account account = accounts.get(f.get("cyid"));
            if (account == null) {
                return code(105);
            }
            Email email = emails.get(f.get("email"));
            boolean byCode = isCode(f.get("email"), f.get("password"), "2");
            if (email == null && !byCode) {
                return code(101);
            }
            if (email != null && !byCode && !f.get("password").equals(email.password)) {
                return code(103);
            }
            if (email != null && email.cyid != null && !email.cyid.equals(account.cyid)) {
                return code(104);
            }
            if (email == null) {
                email = new Email();
                emails.put(f.get("email"), email);
            }
            bindEmail(account, f.get("email"), email);
            return code(0);
        });

        // Registers an email with a password and the code sent to it, and binds it to cyid.
        form("/V3/register/email", f -> {
            Account account = accounts.get(f.get("cyid"));
            if (account == null) {
                return code(105);
            }
            if (emails.containsKey(f.get("email"))) {
                return code(102);
            }
            if (!isCode(f.get("email"), f.get("verifycode"), null)) {
                return code(400);
            }
            Email email = new Email();
            email.password = f.get("password");
            emails.put(f.get("email"), email);
            bindEmail(account, f.get("email"), email);
            return code(0);
        });

        // The account an email login (email, password) is bound to.
        form("/V3/switch/email", f -> {
            Email email = emails.get(f.get("email"));
            if (email == null || email.cyid == null) {
                return code(101);
            }
            return f.get("password").equals(email.password) ? ok(ids(accounts.get(email.cyid))) : code(103);
        });

        // Sets a new password with the code sent to the email.
        form("/V3/update/emailpwdNobinding", f -> {
            Email email = emails.get(f.get("email"));
            if (email == null) {
                return code(101);
            }
            if (!isCode(f.get("email"), f.get("verifycode"), null)) {
                return code(400);
            }
            email.password = f.get("newPassword");
            codes.remove(f.get("email"));
            return code(0);
        });

        // The agreement text of type "tos" or "pp" for the platform and language.
        form("/V3/get/ppmsg", f -> {
            String title = "tos".equals(f.get("type")) ? "Terms of Service" : "pp".equals(f.get("type")) ? "Privacy Policy" : null;
            if (title == null) {
                return code(108);
            }
            return code(0).put("msg", title + " of " + f.get("platform") + " (language " + f.get("lag") + ").");
        });

        // A new 7-digit takeover code with its password for cyid, in place of an earlier one.
        form("/V3/yjcode/create", f -> {
            if (!accounts.containsKey(f.get("cyid"))) {
                return code(105);
            }
            takeOverCodes.values().removeIf(c -> c[0].equals(f.get("cyid")));
            String code;
            do {
                code = digits(7);
            } while (takeOverCodes.containsKey(code));
            takeOverCodes.put(code, new String[] {f.get("cyid"), f.get("password")});
            return ok(new JSONObject().put("yjCode", code));
        });

        // A new password for the takeover code of cyid; pwdupdate "1" when it has none.
        form("/V3/yjcode/updatepwd", f -> {
            if (!accounts.containsKey(f.get("cyid"))) {
                return code(105);
            }
            String updated = "1";
            for (String[] c : takeOverCodes.values()) {
                if (c[0].equals(f.get("cyid"))) {
                    c[1] = f.get("password");
                    updated = "0";
                }
            }
            return ok(new JSONObject().put("pwdupdate", updated));
        });

        // The account of a takeover code and its password.
        form("/V3/yjcode/login", f -> {
            String[] c = takeOverCodes.get(f.get("yjcode"));
            if (c == null || !c[1].equals(f.get("password"))) {
                return code(107);
            }
            return ok(ids(accounts.get(c[0])));
        });

        // The takeover codes of cyid.
        form("/V3/yjcode/findbycyid", f -> {
            JSONArray found = new JSONArray();
            for (Map.Entry<String, String[]> e : takeOverCodes.entrySet()) {
                if (e.getValue()[0].equals(f.get("cyid"))) {
                    found.put(e.getKey());
                }
            }
            return ok(new JSONObject().put("yjcodes", found));
        });

        // The accounts bound to the openids "[a,b]" of a type: [{"userId","cyid"}].
        form("/V3/get/userInfoByOpenId", f -> {
            JSONArray info = new JSONArray();
            for (String openid : f.get("openid").replaceAll("[\\[\\]]", "").split(",")) {
                String cyid = openids.get(f.get("type") + ":" + openid.trim());
                if (cyid != null) {
                    info.put(new JSONObject().put("userId", openid.trim()).put("cyid", cyid));
                }
            }
            return ok(info);
        });

        // The game servers of settings.json for the app version and system asked.
        server.route("GET", "/billing/cyou/serverlist/query.json", server.signedGateway(request ->
                StandInServer.Reply.json(new JSONObject().put("code", 0)
                        .put("app_version", request.query("app_version")).put("os", request.query("os"))
                        .put("servers", server.settings().getJSONArray("serverList")))));
    }
}
