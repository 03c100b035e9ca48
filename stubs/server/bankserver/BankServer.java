/*
 * Bank-server stand-in (not part of the app): a small HTTP server on loopback that answers the
 * app's form posts (and the GETs of links it hands out) under /ib/rest/<path> from the in-memory
 * Ledger, in the reply shapes the app reads. Errors are {"errorCode":"IB-nnnn","fullMessage":"..."}.
 * The video calls' media-server stand-in (MediaEndpoints) answers under /tallevia on the same
 * address, and the banner images under /banner. Run it alone with
 * `java -cp <test class path> bankserver.BankServer [port]` (default 8089) and point the app at it
 * with the system property bank.server=http://127.0.0.1:<port>.
 */
package bankserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BankServer {

    /** A failed request: its IB code and message become the error reply. */
    public static class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Kept, so that its level (no line per request) stays set. */
    private static final Logger HTTP_LOG = Logger.getLogger(MockWebServer.class.getName());

    public final Ledger ledger;
    public final MediaEndpoints media = new MediaEndpoints();
    private final MockWebServer http = new MockWebServer();
    private final int port;
    /** The port that start() bound; handlers read it, as MockWebServer.getPort() waits on a running shutdown. */
    private volatile int boundPort;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Gson gson = new Gson();

    public BankServer(Ledger ledger, int port) throws IOException {
        this.ledger = ledger;
        this.port = port;
        HTTP_LOG.setLevel(Level.WARNING);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        new AuthEndpoints(this).register();
        new OnboardingEndpoints(this).register();
        new BiFastEndpoints(this).register();
        new ActivationEndpoints(this).register();
        new PaymentEndpoints(this).register();
        new LoanEndpoints(this).register();
        new TransferEndpoints(this).register();
        new InboxEndpoints(this).register();
        new SettingsEndpoints(this).register();
        new AccountEndpoints(this).register();
        new CashEndpoints(this).register();
        new PurchaseEndpoints(this).register();
        new QrisEndpoints(this).register();
    }

    public void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    public BankServer start() {
        try {
            http.start(InetAddress.getLoopbackAddress(), port);
            boundPort = http.getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public void stop() {
        try {
            http.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return boundPort;
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private MockResponse handle(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/tallevia")) {
            return media.handle(request);
        }
        if (path.startsWith("/banner/")) {
            return image(path);
        }
        path = path.replaceFirst("^/(ib|oob)/rest/", "");
        String body;
        try {
            Function<Map<String, String>, Object> handler = routes.get(path);
            if (handler == null) {
                throw new Refusal("IB-0404", "Layanan tidak tersedia: " + path);
            }
            Object reply;
            synchronized (ledger) {
                String type = request.getHeader("Content-Type");
                byte[] raw = request.getBody().readByteArray();
                Map<String, String> form = type != null && type.startsWith("multipart/") ? parseMultipart(type, raw)
                        : parseForm(new String(raw, StandardCharsets.UTF_8));
                // a link's query parameters (a GET) join the form
                for (String name : request.getRequestUrl().queryParameterNames()) {
                    form.putIfAbsent(name, request.getRequestUrl().queryParameter(name));
                }
                reply = handler.apply(form);
            }
            // a route that serves a page or a file returns its ready reply
            if (reply instanceof MockResponse) {
                return (MockResponse) reply;
            }
            body = reply instanceof String ? (String) reply : gson.toJson(reply);
        } catch (Refusal r) {
            Map<String, String> err = new LinkedHashMap<>();
            err.put("errorCode", r.code);
            err.put("fullMessage", r.getMessage());
            body = gson.toJson(err);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** A banner image from the server data (stubs/server-data/banner) on the class path; 404 when there is none. */
    private static MockResponse image(String path) {
        try (java.io.InputStream in = BankServer.class.getResourceAsStream(path)) {
            if (in == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().readFrom(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Multipart parts by name: text parts as their text, file parts as the Base64 of their bytes. */
    static Map<String, String> parseMultipart(String type, byte[] raw) {
        Map<String, String> form = new HashMap<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            form.put(name.group(1), part.substring(0, split).contains("filename=")
                    ? Base64.getEncoder().encodeToString(bytes) : new String(bytes, StandardCharsets.UTF_8));
        }
        return form;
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

    /**
     * Checks the one-time token that the app's RequestTask adds to a PIN-confirmed post: the device's
     * soft-token key (digest of device id and activation code), the challenge crc32(json + md5(PIN +
     * device id)) and a counter within the next 50 values after the last one used. A wrong PIN gives
     * another token, refused as IB-1040.
     */
    public void checkToken(Ledger.Customer c, Map<String, String> form) {
        String deviceId = required(form, "deviceId");
        String code = c.devices.get(deviceId);
        String pinHash = c.pinHashes.get(deviceId);
        String sent = form.get("token");
        if (code != null && pinHash != null && sent != null) {
            String key = app.util.AppUtils.digestKey(deviceId, code);
            String json = form.get("json") == null ? "" : form.get("json");
            String challenge = app.util.AppUtils.crc32(json + pinHash);
            long from = c.tokenCounters.getOrDefault(deviceId, -1L) + 1;
            for (long counter = from; counter < from + 50; counter++) {
                if (sent.equals(token.TokenGenerator.generateToken(key, challenge, counter))) {
                    c.tokenCounters.put(deviceId, counter);
                    return;
                }
            }
        }
        throw new Refusal("IB-1040", "PIN yang Anda masukkan salah");
    }

    /**
     * Moves amount (and fee, to the bank) from one ledger account; refused when the balance is short.
     * Used only through the journalled debit below, so that every debit shows in the statement.
     */
    private static void debit(Ledger.Account a, long amount) {
        if (amount <= 0) {
            throw new Refusal("IB-0003", "Nominal tidak valid");
        }
        if (a.balance < amount) {
            throw new Refusal("IB-1050", "Saldo tidak mencukupi");
        }
        a.balance -= amount;
    }

    /** The same, and records the debit in the ledger's posting journal (statement and history). */
    public void debit(Ledger.Account a, long amount, String name, String reference) {
        debit(a, amount);
        ledger.post(a, "D", amount, name, reference);
    }

    /** The customer's own account with this number; IB-1051 when it is not theirs. */
    public static Ledger.Account ownAccount(Ledger.Customer c, String number) {
        for (Ledger.Account a : c.accounts) {
            if (a.number.equals(number)) return a;
        }
        throw new Refusal("IB-1051", "Rekening sumber tidak ditemukan");
    }

    /** A receipt row {key, value}; the key "#center#" marks the title row. */
    public static Map<String, String> row(String key, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        return m;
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
