/*
 * Bank-server stand-in (not part of the app): QRIS merchant payments. The posted QR payload is read
 * as EMV merchant-presented tag-length-value text (tag 00 format, 54 amount, 55 tip indicator with
 * 56 fixed fee or 57 percentage, 59 merchant name, 60 city, 63 CRC-16/CCITT over the text before
 * its value). A payload that does not parse, lacks a merchant name or city, or fails its CRC is
 * refused. merchantCode tells the app which fields to ask for: QRIS1 fixed amount, QRIS2 open
 * amount, QRIS3 fixed amount with a tip to type, QRIS4 open amount with a tip to type. The posting
 * debits amount plus tip from the paying account through the journal.
 */
package bankserver;

import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class QrisEndpoints {

    static class Inquiry {
        long id;
        Ledger.Customer customer;
        String merchant;
        String city;
        Long amount;
        String tipRule;
        BigDecimal tipValue;
        boolean paid;
    }

    private final BankServer server;
    private final Ledger ledger;
    private final Map<Long, Inquiry> inquiries = new HashMap<>();
    private long nextId = 1;

    QrisEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
    }

    void register() {
        server.route("payment/inquiryQrisPost", this::inquiry);
        server.route("payment/postingQrisPost", this::posting);
    }

    private static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    private static BankServer.Refusal invalid() {
        return new BankServer.Refusal("IB-0301", "QR Code tidak valid");
    }

    /** The top-level tags of an EMV QR payload, in order; refused when the text does not parse. */
    static Map<String, String> parse(String payload) {
        Map<String, String> tags = new LinkedHashMap<>();
        int i = 0;
        try {
            while (i < payload.length()) {
                String tag = payload.substring(i, i + 2);
                int len = Integer.parseInt(payload.substring(i + 2, i + 4));
                String value = payload.substring(i + 4, i + 4 + len);
                if (!tag.matches("\\d\\d") || tags.containsKey(tag)) throw invalid();
                tags.put(tag, value);
                i += 4 + len;
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            throw invalid();
        }
        if (!"01".equals(tags.get("00")) || tags.get("59") == null || tags.get("60") == null || tags.get("63") == null
                || !payload.endsWith(tags.get("63")) || !tags.get("63").equalsIgnoreCase(crc(payload.substring(0, payload.length() - 4)))) {
            throw invalid();
        }
        return tags;
    }

    /** CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) as four upper-case hex digits. */
    static String crc(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return String.format("%04X", crc);
    }

    private static String money(long value) {
        return String.format(Locale.US, "%,.2f", (double) value);
    }

    private Object inquiry(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        if (!j.has("billReference")) throw invalid();
        Map<String, String> tags = parse(j.get("billReference").getAsString());
        if (j.has("accountNumber")) BankServer.ownAccount(c, j.get("accountNumber").getAsString());
        Inquiry q = new Inquiry();
        q.customer = c;
        q.merchant = tags.get("59");
        q.city = tags.get("60");
        try {
            if (tags.containsKey("54")) q.amount = new BigDecimal(tags.get("54")).longValueExact();
            q.tipRule = tags.getOrDefault("55", "");
            if ("02".equals(q.tipRule)) q.tipValue = new BigDecimal(tags.get("56"));
            if ("03".equals(q.tipRule)) q.tipValue = new BigDecimal(tags.get("57"));
        } catch (RuntimeException e) {
            throw invalid();
        }
        q.id = nextId++;
        inquiries.put(q.id, q);
        boolean prompt = "01".equals(q.tipRule);
        String code = q.amount != null ? (prompt ? "QRIS3" : "QRIS1") : (prompt ? "QRIS4" : "QRIS2");
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", "QRIS"));
        rows.add(row("Merchant", q.merchant));
        rows.add(row("Kota", q.city));
        if (q.amount != null) rows.add(row("Nominal", money(q.amount)));
        if ("02".equals(q.tipRule)) rows.add(row("Tips", money(q.tipValue.longValue())));
        if ("03".equals(q.tipRule)) rows.add(row("Tips", String.format(Locale.US, "%.2f%%", q.tipValue)));
        JsonObject data = new JsonObject();
        data.addProperty("inquiryId", q.id);
        data.addProperty("merchantName", q.merchant);
        data.addProperty("merchantCity", q.city);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("merchantCode", code);
        reply.put("inquiryData", data.toString());
        reply.put("keyValueList", new Gson().toJson(rows));
        return reply;
    }

    private static long number(JsonObject j, String name) {
        if (!j.has(name) || j.get(name).getAsString().trim().isEmpty()) return 0;
        try {
            return Long.parseLong(j.get(name).getAsString().replaceAll("[.,]", "").trim());
        } catch (NumberFormatException e) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
    }

    private Object posting(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        JsonObject data;
        Inquiry q;
        try {
            data = JsonParser.parseString(j.get("inquiryData").getAsString()).getAsJsonObject();
            q = inquiries.get(data.get("inquiryId").getAsLong());
        } catch (RuntimeException e) {
            q = null;
            data = null;
        }
        if (q == null || q.customer != c || q.paid) {
            throw new BankServer.Refusal("IB-0302", "Data inquiry tidak valid");
        }
        Ledger.Account a = BankServer.ownAccount(c, data.has("accountNumber") ? data.get("accountNumber").getAsString() : "");
        long amount = q.amount != null ? q.amount : number(j, "inputAmount");
        if (amount <= 0) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
        long tip = 0;
        if ("01".equals(q.tipRule)) tip = number(j, "inputTips");
        if ("02".equals(q.tipRule)) tip = q.tipValue.longValue();
        if ("03".equals(q.tipRule)) tip = q.tipValue.multiply(BigDecimal.valueOf(amount)).divide(BigDecimal.valueOf(100)).longValue();
        server.debit(a, amount + tip, "QRIS " + q.merchant, "QR" + q.id);
        q.paid = true;
        ledger.addLastTransaction(c, "PAYMENT", "QRIS", "QRIS " + q.merchant, a.number, "Rp " + BankServer.amount(amount + tip));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", "Pembayaran QRIS Berhasil"));
        rows.add(row("Merchant", q.merchant));
        rows.add(row("Kota", q.city));
        rows.add(row("Rekening Sumber", a.number));
        rows.add(row("Nominal", "Rp " + BankServer.amount(amount)));
        rows.add(row("Tips", "Rp " + BankServer.amount(tip)));
        rows.add(row("Total", "Rp " + BankServer.amount(amount + tip)));
        rows.add(row("Waktu", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("in", "ID")).format(new Date())));
        return rows;
    }
}
