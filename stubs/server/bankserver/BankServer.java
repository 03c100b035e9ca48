/*
 * Bank-server stand-in (not part of the app): a small HTTP server on loopback that answers the
 * app's form posts under /ib/rest/<path> from the in-memory Ledger, in the reply shapes the app
 * reads. Errors are {"errorCode":"IB-nnnn","fullMessage":"..."}. Run it alone with
 * `java -cp <test class path> bankserver.BankServer [port]` (default 8089) and point the app at it
 * with the system property bank.server=http://127.0.0.1:<port>.
 */
package bankserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BankServer {

    /** A failed request: its IB code and message become the error reply. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Ledger ledger;
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Gson gson = new Gson();

    public BankServer(Ledger ledger, int port) throws IOException {
        this.ledger = ledger;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        new AuthEndpoints(this).register();
    }

    public void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    public BankServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/(ib|oob)/rest/", "");
        String body;
        try {
            Function<Map<String, String>, Object> handler = routes.get(path);
            if (handler == null) {
                throw new Refusal("IB-0404", "Layanan tidak tersedia: " + path);
            }
            Object reply;
            synchronized (ledger) {
                reply = handler.apply(parseForm(read(ex.getRequestBody())));
            }
            body = reply instanceof String ? (String) reply : gson.toJson(reply);
        } catch (Refusal r) {
            Map<String, String> err = new LinkedHashMap<>();
            err.put("errorCode", r.code);
            err.put("fullMessage", r.getMessage());
            body = gson.toJson(err);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---------------------------------------------------------------- shared rules

    static String required(Map<String, String> form, String name) {
        String v = form.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Refusal("IB-0001", "Data " + name + " wajib diisi");
        }
        return v.trim();
    }

    /** The customer of a valid session (customerId and sessionId must match); IB-1010 otherwise. */
    public Ledger.Customer session(Map<String, String> form) {
        Ledger.Customer c = ledger.sessions.get(form.get("sessionId"));
        if (c == null || !String.valueOf(c.customerId).equals(form.get("customerId"))) {
            throw new Refusal("IB-1010", "Sesi Anda telah berakhir, silakan login kembali");
        }
        return c;
    }

    public static Map<String, Object> portfolioEntry(Ledger.Customer c, Ledger.Account a) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("portfolioType", a.type);
        p.put("portfolioId", a.id);
        p.put("field1", a.product);
        p.put("field2", a.number);
        p.put("field3", c.cif);
        p.put("field4", a.currency + " " + amount(a.balance));
        p.put("isoCurrency", a.currency);
        return p;
    }

    public static List<Map<String, Object>> portfolio(Ledger.Customer c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Account a : c.accounts) list.add(portfolioEntry(c, a));
        return list;
    }

    /** 1500000 -> "1.500.000,00" */
    public static String amount(long value) {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("in", "ID"))).format(value);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5 under the MD5 of the key text, Base64: what the app's AppUtils.decryptAes reads. */
    public static String encryptAes(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BankServer server = new BankServer(Ledger.fromSeed(), port).start();
        System.out.println("bank server stand-in on " + server.url());
    }
}
