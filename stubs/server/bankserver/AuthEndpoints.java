/*
 * Bank-server stand-in (not part of the app): login, device activation, logout, portfolio,
 * banners and last transactions.
 */
package bankserver;

import static bankserver.BankServer.required;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AuthEndpoints {

    private final BankServer server;
    private final Ledger ledger;

    AuthEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
    }

    void register() {
        server.route("authentication/getImageNamePost", this::banners);
        server.route("authentication/authenticateCheckPost", f -> {
            credentials(f);
            return ok();
        });
        server.route("authentication/authenticatePost", this::login);
        server.route("authentication/logoutPost", f -> {
            ledger.sessions.remove(f.get("sessionId"));
            return ok();
        });
        server.route("account/portfolioSummaryPost", f -> BankServer.portfolio(server.session(f)));
        server.route("account/getLastTransactionPost", this::lastTransactions);
        server.route("administration/requestActivationCodePost", f -> {
            Ledger.Customer c = credentials(f);
            ledger.newActivationCode(c);
            return ok();
        });
        server.route("administration/activateCodePost", f -> {
            Ledger.Customer c = activationCode(f);
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("customerUsername", c.username);
            customer.put("customerPhone", c.phone);
            customer.put("customerEmail", c.email);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("customer", customer);
            return reply;
        });
        server.route("administration/activateDevice3Post", this::activateDevice);
    }

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "OK");
        return m;
    }

    private Ledger.Customer credentials(Map<String, String> f) {
        Ledger.Customer c = ledger.byUsername(required(f, "username"));
        if (c == null || !c.password.equals(f.get("password"))) {
            throw new BankServer.Refusal("IB-1005", "Username atau password salah");
        }
        String customerId = f.get("customerId");
        if (customerId != null && !customerId.equals(String.valueOf(c.customerId))) {
            throw new BankServer.Refusal("IB-1005", "Username atau password salah");
        }
        return c;
    }

    private Object login(Map<String, String> f) {
        Ledger.Customer c = credentials(f);
        String deviceId = required(f, "deviceId");
        if (f.get("customerId") == null || !c.devices.containsKey(deviceId)) {
            throw new BankServer.Refusal("IB-1033", "Perangkat belum diaktivasi");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("sessionId", ledger.newSession(c));
        reply.put("portfolioList", new com.google.gson.Gson().toJson(BankServer.portfolio(c)));
        reply.put("customerName", c.name);
        return reply;
    }

    private Object banners(Map<String, String> f) {
        String deviceId = required(f, "deviceId");
        String key = BankServer.md5(deviceId.substring(deviceId.length() - 5) + deviceId.substring(0, 5));
        List<Map<String, String>> list = new ArrayList<>();
        for (Ledger.Banner b : ledger.banners) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("imageName", b.imageName);
            m.put("urlImage", BankServer.encryptAes(key, server.url() + b.url));
            list.add(m);
        }
        return list;
    }

    private Object lastTransactions(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String type = f.get("type");
        String transactionType = f.get("transactionType");
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = c.lastTransactions.size() - 1; i >= 0; i--) {
            Map<String, String> t = c.lastTransactions.get(i);
            if (type != null && !type.equals(t.get("type"))) continue;
            if (transactionType != null && !transactionType.equals(t.get("transactionType"))) continue;
            list.add(t);
        }
        return list;
    }

    private Ledger.Customer activationCode(Map<String, String> f) {
        Ledger.Customer c = ledger.byUsername(required(f, "username"));
        String code = required(f, "activationCode");
        if (c == null || c.pendingActivationCode == null || !c.pendingActivationCode.equals(code)) {
            throw new BankServer.Refusal("IB-1020", "Kode aktivasi salah");
        }
        return c;
    }

    Object activateDevice(Map<String, String> f) {
        Ledger.Customer c = activationCode(f);
        String deviceId = required(f, "deviceId");
        c.devices.put(deviceId, f.get("activationCode"));
        c.pinHashes.put(deviceId, required(f, "hashMobilePin"));
        c.pendingActivationCode = null;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userId", c.customerId);
        return reply;
    }
}
