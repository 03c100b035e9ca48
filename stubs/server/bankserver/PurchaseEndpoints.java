/*
 * Bank-server stand-in (not part of the app): purchases of phone credit / data packages and PLN
 * prepaid electricity tokens. Operators are found by the number's prefix; PLN meters have holder
 * names and a tariff. An inquiry is kept here and named in inquiryData; the PIN-confirmed post
 * debits the price (plus fee) through the journal and, for PLN, returns a generated token number
 * and the kWh bought in the receipt rows. Purchases show in the last-transaction tabs; favourites
 * are kept per type in the ledger's list, whose ids payment favourites share (the app deletes both
 * through payment/deleteRegisterPost). Seed data: purchase-seed.json.
 */
package bankserver;

import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class PurchaseEndpoints {

    static class Denom {
        String providerCode;
        long denomination;
        long price;
        long fee;
    }

    static class Operator {
        String billerCode;
        String name;
        List<String> prefixes;
        List<Denom> credit;
        List<Denom> data;
    }

    static class Meter {
        String meter;
        String name;
        String tariff;
        double ratePerKwh;
    }

    static class Seed {
        List<Operator> operators;
        List<Meter> plnMeters;
        List<Denom> plnDenoms;
    }

    static class Inquiry {
        long id;
        Ledger.Customer customer;
        String accountNumber;
        String billerCode;
        String productCode;
        String customerReference;
        String holder;
        Denom denom;
        Meter meter;
        boolean paid;
    }

    private final BankServer server;
    private final Ledger ledger;
    private final Seed seed;
    private final Map<Long, Inquiry> inquiries = new HashMap<>();
    private long nextId = 1;
    private final Random random = new Random();

    PurchaseEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.seed = new Gson().fromJson(new InputStreamReader(
                PurchaseEndpoints.class.getResourceAsStream("/purchase-seed.json"), StandardCharsets.UTF_8), Seed.class);
    }

    void register() {
        server.route("purchase/getHpDenomListPost", this::hpDenoms);
        server.route("purchase/getPlnDenomListPost", f -> {
            server.session(f);
            return denoms(seed.plnDenoms);
        });
        server.route("purchase/inquiryTopupPost", this::inquiry);
        server.route("purchase/topupPost", this::topup);
        server.route("purchase/saveFavouritePost", this::saveFavourite);
        server.route("purchase/registersallPost", this::favouriteList);
    }

    private static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    private static String text(JsonObject j, String name) {
        if (!j.has(name) || j.get(name).isJsonNull() || j.get(name).getAsString().trim().isEmpty()) {
            throw new BankServer.Refusal("IB-0001", "Data " + name + " wajib diisi");
        }
        return j.get(name).getAsString().trim();
    }

    private static List<Map<String, String>> denoms(List<Denom> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Denom d : list) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("providerCode", d.providerCode);
            m.put("denomination", String.valueOf(d.denomination));
            m.put("price", String.valueOf(d.price));
            m.put("fee", String.valueOf(d.fee));
            m.put("promo", "0");
            out.add(m);
        }
        return out;
    }

    /** The operator whose prefix the number starts with; refused for a short or unknown number. */
    private Operator operator(String number) {
        String n = number.replaceAll("[^0-9]", "").replaceFirst("^62", "0");
        if (n.length() < 10) {
            throw new BankServer.Refusal("IB-0201", "Nomor handphone terlalu pendek");
        }
        for (Operator o : seed.operators) {
            for (String p : o.prefixes) {
                if (n.startsWith(p)) return o;
            }
        }
        throw new BankServer.Refusal("IB-0202", "Operator nomor handphone tidak dikenal");
    }

    private Object hpDenoms(Map<String, String> f) {
        server.session(f);
        String biller = required(f, "billerCode");
        for (Operator o : seed.operators) {
            if (o.billerCode.equals(biller)) {
                return denoms("DAT".equals(f.get("productCode")) ? o.data : o.credit);
            }
        }
        throw new BankServer.Refusal("IB-0002", "Denominasi tidak tersedia");
    }

    private static Denom find(List<Denom> list, String providerCode) {
        for (Denom d : list) {
            if (d.providerCode.equals(providerCode)) return d;
        }
        throw new BankServer.Refusal("IB-0203", "Produk tidak tersedia");
    }

    private Object inquiry(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Inquiry q = new Inquiry();
        q.customer = c;
        q.accountNumber = BankServer.ownAccount(c, text(j, "accountNumber")).number;
        q.billerCode = text(j, "billerCode");
        q.productCode = text(j, "productCode");
        q.customerReference = text(j, "customerReference");
        List<Map<String, String>> rows = new ArrayList<>();
        if ("PLN".equals(q.billerCode)) {
            for (Meter m : seed.plnMeters) {
                if (m.meter.equals(q.customerReference)) q.meter = m;
            }
            if (q.meter == null) {
                throw new BankServer.Refusal("IB-0204", "Nomor meter/ID pelanggan tidak terdaftar");
            }
            q.denom = find(seed.plnDenoms, text(j, "providerCode"));
            q.holder = q.meter.name;
            rows.add(row("#center#", "PLN Prabayar"));
            rows.add(row("No. Meter", q.meter.meter));
            rows.add(row("Nama", q.meter.name));
            rows.add(row("Tarif/Daya", q.meter.tariff));
        } else {
            Operator o = operator(q.customerReference);
            if (!o.billerCode.equals(q.billerCode)) {
                throw new BankServer.Refusal("IB-0202", "Operator nomor handphone tidak dikenal");
            }
            q.denom = find("DAT".equals(q.productCode) ? o.data : o.credit, text(j, "providerCode"));
            q.holder = o.name;
            rows.add(row("#center#", o.name));
            rows.add(row("No. Handphone", q.customerReference));
        }
        rows.add(row("Nominal", "Rp " + BankServer.amount(q.denom.denomination)));
        rows.add(row("Harga", "Rp " + BankServer.amount(q.denom.price)));
        rows.add(row("Biaya Admin", "Rp " + BankServer.amount(q.denom.fee)));
        rows.add(row("Total", "Rp " + BankServer.amount(q.denom.price + q.denom.fee)));
        q.id = nextId++;
        inquiries.put(q.id, q);
        JsonObject data = new JsonObject();
        data.addProperty("inquiryId", q.id);
        data.addProperty("customerReference", q.customerReference);
        data.addProperty("providerCode", q.denom.providerCode);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("inquiryData", data.toString());
        reply.put("keyValueList", new Gson().toJson(rows));
        return reply;
    }

    private Object topup(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        Inquiry q;
        try {
            JsonObject data = JsonParser.parseString(text(json(f), "inquiryData")).getAsJsonObject();
            q = inquiries.get(data.get("inquiryId").getAsLong());
        } catch (RuntimeException e) {
            if (e instanceof BankServer.Refusal) throw e;
            q = null;
        }
        if (q == null || q.customer != c || q.paid) {
            throw new BankServer.Refusal("IB-0205", "Data inquiry tidak valid");
        }
        Ledger.Account a = BankServer.ownAccount(c, q.accountNumber);
        server.debit(a, q.denom.price + q.denom.fee, (q.meter != null ? "PLN Prabayar " : q.holder + " ") + q.customerReference,
                "PB" + q.id);
        q.paid = true;
        String when = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("in", "ID")).format(new Date());
        List<Map<String, String>> rows = new ArrayList<>();
        if (q.meter != null) {
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                if (i > 0 && i % 4 == 0) token.append('-');
                token.append(random.nextInt(10));
            }
            double kwh = q.denom.denomination / q.meter.ratePerKwh;
            rows.add(row("#center#", "Struk Pembelian Listrik Prabayar"));
            rows.add(row("No. Meter", q.meter.meter));
            rows.add(row("Nama", q.meter.name));
            rows.add(row("Tarif/Daya", q.meter.tariff));
            rows.add(row("Nominal", "Rp " + BankServer.amount(q.denom.denomination)));
            rows.add(row("Jumlah kWh", String.format(Locale.ROOT, "%.2f", kwh)));
            rows.add(row("Token", token.toString()));
            ledger.addLastTransaction(c, "PURCHASE", "91", "PLN Prabayar", q.meter.meter, "Rp " + BankServer.amount(q.denom.denomination));
        } else {
            rows.add(row("#center#", "Pembelian " + q.holder));
            rows.add(row("No. Handphone", q.customerReference));
            rows.add(row("Nominal", "Rp " + BankServer.amount(q.denom.denomination)));
            ledger.addLastTransaction(c, "PURCHASE", "DAT".equals(q.productCode) ? "93" : "92", q.holder, q.customerReference,
                    "Rp " + BankServer.amount(q.denom.denomination));
        }
        rows.add(row("Rekening Sumber", a.number));
        rows.add(row("Total Bayar", "Rp " + BankServer.amount(q.denom.price + q.denom.fee)));
        rows.add(row("Waktu", when));
        return rows;
    }

    private Object saveFavourite(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Ledger.Favourite fav = ledger.newFavourite(c, text(j, "transactionType"));
        fav.billerName = fav.data1 = text(j, "billerCode");
        fav.data2 = j.has("productCode") ? j.get("productCode").getAsString() : "";
        fav.customerReference = text(j, "customerReference");
        fav.data3 = fav.data5 = j.has("destinationNote") ? j.get("destinationNote").getAsString() : "";
        fav.data4 = "";
        ledger.favourites.add(fav);
        return AuthEndpoints.ok();
    }

    private Object favouriteList(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String type = f.get("transactionType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Favourite fav : ledger.favourites) {
            if (fav.customerId != c.customerId || (type != null && !type.equals(fav.transactionType))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", fav.id);
            m.put("billerName", fav.billerName);
            m.put("customerId", String.valueOf(fav.customerId));
            m.put("customerReference", fav.customerReference);
            m.put("data1", fav.data1);
            m.put("data2", fav.data2);
            m.put("data3", fav.data3);
            m.put("data4", fav.data4);
            m.put("data5", fav.data5);
            m.put("transactionType", fav.transactionType);
            list.add(m);
        }
        return list;
    }
}
