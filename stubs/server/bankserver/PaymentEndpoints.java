/*
 * Bank-server stand-in (not part of the app): bill payments. Billers (with their products), open
 * bills per customer number, Samsat types, PBB years and regional tax types come from
 * payment-seed.json. A bill is found by its type and number and by the product, PBB year, Samsat
 * type and tax type that it names, as the app posts them; BPJS bills the months asked for. An
 * inquiry returns the bill's rows; paying (PIN token checked) debits amount plus the biller's admin
 * fee through the journal, marks the bill paid and returns the receipt rows; favourites (the
 * ledger's, shared with purchases) are kept per customer and transaction type.
 */
package bankserver;

import static bankserver.BankServer.amount;
import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PaymentEndpoints {

    static class Product {
        String billerCode;
        String productCode;
        String productName;
    }

    static class Biller {
        String transactionType;
        String name;
        long adminFee;
        List<Product> products = new ArrayList<>();
    }

    static class Bill {
        String transactionType;
        String customerReference;
        /** When set, the inquiry must post the same value (PBB, regional tax). */
        String productCode;
        /** PBB year, Samsat vehicle type, regional tax type: when set, the inquiry must post it. */
        String tahunBayar, jenis, jenisPajak;
        String name;
        /** Null for a monthly bill (BPJS): the months asked for give the period. */
        String period;
        /** A monthly bill's amount is per month. */
        long amount;
        boolean paid;
    }

    static class Seed {
        List<Biller> billers;
        List<Bill> bills;
        List<Map<String, String>> samsatTypes;
        List<String> pbbYears;
        List<Map<String, String>> taxTypes;
    }

    /** inquiry path -> transaction type */
    static final String[][] INQUIRIES = {
            {"inquiryPlnPost", "81"}, {"inquiryTelkomPost", "89"}, {"inquiryTvPost", "87"}, {"inquiryWaterPost", "80"},
            {"inquiryHpPost", "82"}, {"inquiryPendidikanPost", "p2"}, {"inquiryBpjskesPost", "8l"},
            {"inquirySamsatPost", "8g"}, {"inquirySamsatNasionalPost", "8g"}, {"inquiryLocalTaxPost", "8c"},
            {"inquiryBphtbPost", "8d"}, {"inquiryPdPost", "8z"}, {"inquiryNontaglistPost", "8A"}};

    /** pay path -> transaction type */
    static final String[][] PAYMENTS = {
            {"plnPost", "81"}, {"telkomPost", "89"}, {"tvPost", "87"}, {"waterPost", "80"}, {"hpPost", "82"},
            {"savePendidikanPost", "p2"}, {"bpjskesPost", "8l"}, {"saveSamsatPost", "8g"}, {"localTaxPost", "8c"},
            {"bphtbPost", "8d"}, {"pdPost", "8z"}, {"nontaglistPost", "8A"}};

    private final BankServer server;
    private final Ledger ledger;
    private final Seed seed;
    final List<Bill> bills;
    private long nextReference = 7001;

    PaymentEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.seed = new Gson().fromJson(new InputStreamReader(
                PaymentEndpoints.class.getResourceAsStream("/payment-seed.json"), StandardCharsets.UTF_8), Seed.class);
        this.bills = seed.bills;
    }

    void register() {
        server.route("payment/registersallPost", this::favouriteList);
        server.route("payment/saveFavouritePost", this::saveFavourite);
        server.route("payment/deleteRegisterPost", this::deleteFavourite);
        server.route("payment/getProductListPost", f -> {
            server.session(f);
            return biller(required(f, "transactionType")).products;
        });
        server.route("payment/getJenisSamsatPost", f -> {
            server.session(f);
            return seed.samsatTypes;
        });
        server.route("payment/getRangeTahunPBBPost", f -> {
            server.session(f);
            return seed.pbbYears;
        });
        server.route("payment/getPajakDaerahPost", f -> {
            server.session(f);
            return seed.taxTypes;
        });
        for (String[] inquiry : INQUIRIES) {
            server.route("payment/" + inquiry[0], f -> inquiry(f, inquiry[1]));
        }
        for (String[] payment : PAYMENTS) {
            server.route("payment/" + payment[0], f -> pay(f, payment[1]));
        }
    }

    Biller biller(String transactionType) {
        for (Biller b : seed.billers) {
            if (b.transactionType.equals(transactionType)) return b;
        }
        throw new BankServer.Refusal("IB-0404", "Biller tidak dikenal");
    }

    private static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : null;
    }

    /** The bill of this type and number whose product, year, vehicle and tax type are those in the request. */
    private Bill bill(String transactionType, String reference, JsonObject in) {
        for (Bill b : bills) {
            if (b.transactionType.equals(transactionType) && b.customerReference.equals(reference)
                    && asked(b.productCode, in, "productCode") && asked(b.tahunBayar, in, "tahunBayar")
                    && asked(b.jenis, in, "jenis") && asked(b.jenisPajak, in, "jenisPajak")) return b;
        }
        throw new BankServer.Refusal("IB-2001", "Nomor pelanggan tidak ditemukan");
    }

    private static boolean asked(String value, JsonObject in, String name) {
        return value == null || value.equals(text(in, name));
    }

    /** The months a monthly bill is paid for (jumlahBulan, 1 to 12); 1 for any other bill. */
    private static int months(Bill bill, JsonObject in) {
        if (bill.period != null) return 1;
        String months = text(in, "jumlahBulan");
        if (months == null || !months.matches("[1-9]|1[0-2]")) {
            throw new BankServer.Refusal("IB-0003", "Jumlah bulan tidak valid");
        }
        return Integer.parseInt(months);
    }

    private Object inquiry(Map<String, String> f, String transactionType) {
        server.session(f);
        JsonObject in = json(f);
        String reference = text(in, "customerReference");
        if (reference == null) reference = text(in, "kodeBayar");
        if (reference == null || reference.isEmpty()) {
            throw new BankServer.Refusal("IB-0001", "Nomor pelanggan wajib diisi");
        }
        Bill bill = bill(transactionType, reference, in);
        if (bill.paid) {
            throw new BankServer.Refusal("IB-2002", "Tagihan sudah dibayar");
        }
        Biller biller = biller(transactionType);
        int months = months(bill, in);
        JsonObject data = new JsonObject();
        data.addProperty("transactionType", transactionType);
        data.addProperty("customerReference", bill.customerReference);
        data.addProperty("accountNumber", text(in, "accountNumber"));
        for (String extra : new String[] {"billerCode", "productCode", "productName", "jenis", "tahunBayar", "jenisPajak", "jumlahBulan"}) {
            if (text(in, extra) != null) data.addProperty(extra, text(in, extra));
        }
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", biller.name));
        rows.add(row("Nomor Pelanggan", bill.customerReference));
        rows.add(row("Nama", bill.name));
        rows.add(row("Periode", bill.period != null ? bill.period : months + " BULAN"));
        rows.add(row("Tagihan", "IDR " + amount(bill.amount * months)));
        rows.add(row("Biaya Admin", "IDR " + amount(biller.adminFee)));
        rows.add(row("Total", "IDR " + amount(bill.amount * months + biller.adminFee)));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("inquiryData", data.toString());
        reply.put("keyValueList", new Gson().toJson(rows));
        return reply;
    }

    private Object pay(Map<String, String> f, String transactionType) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        String inquiryData = text(json(f), "inquiryData");
        if (inquiryData == null) {
            throw new BankServer.Refusal("IB-0003", "Data inquiry tidak valid");
        }
        JsonObject data = JsonParser.parseString(inquiryData).getAsJsonObject();
        if (!transactionType.equals(text(data, "transactionType"))) {
            throw new BankServer.Refusal("IB-0003", "Data inquiry tidak valid");
        }
        Bill bill = bill(transactionType, text(data, "customerReference"), data);
        if (bill.paid) {
            throw new BankServer.Refusal("IB-2002", "Tagihan sudah dibayar");
        }
        Biller biller = biller(transactionType);
        int months = months(bill, data);
        long billed = bill.amount * months;
        Ledger.Account account = BankServer.ownAccount(c, text(data, "accountNumber"));
        String reference = String.valueOf(nextReference++);
        server.debit(account, billed + biller.adminFee, biller.name + " " + bill.customerReference, reference);
        bill.paid = true;
        ledger.addLastTransaction(c, "PAYMENT", transactionType, biller.name, bill.customerReference,
                "IDR " + amount(billed + biller.adminFee));
        c.lastTransactions.get(c.lastTransactions.size() - 1).put("customerReference", bill.customerReference);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", biller.name));
        rows.add(row("Status", "Berhasil"));
        rows.add(row("No. Referensi", reference));
        rows.add(row("Rekening Sumber", account.number));
        rows.add(row("Nomor Pelanggan", bill.customerReference));
        rows.add(row("Nama", bill.name));
        rows.add(row("Periode", bill.period != null ? bill.period : months + " BULAN"));
        rows.add(row("Tagihan", "IDR " + amount(billed)));
        rows.add(row("Biaya Admin", "IDR " + amount(biller.adminFee)));
        rows.add(row("Total", "IDR " + amount(billed + biller.adminFee)));
        return rows;
    }

    private Object favouriteList(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String type = required(f, "transactionType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Ledger.Favourite fav : ledger.favourites) {
            if (fav.customerId != c.customerId || !fav.transactionType.equals(type)) continue;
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

    private Object saveFavourite(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject in = json(f);
        Ledger.Favourite fav = ledger.newFavourite(c, text(in, "transactionType"));
        fav.billerName = biller(fav.transactionType).name;
        fav.customerReference = text(in, "customerReference");
        if (fav.customerReference == null || fav.customerReference.isEmpty()) {
            throw new BankServer.Refusal("IB-0001", "Nomor pelanggan wajib diisi");
        }
        fav.data1 = orEmpty(text(in, "billerCode"));
        fav.data2 = orEmpty(text(in, "productCode"));
        fav.data3 = orEmpty(text(in, "productName") != null ? text(in, "productName") : fav.billerName);
        fav.data4 = orEmpty(text(in, "jenis"));
        fav.data5 = orEmpty(text(in, "destinationNote"));
        ledger.favourites.add(fav);
        return AuthEndpoints.ok();
    }

    private Object deleteFavourite(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String id = required(f, "registerId");
        if (!ledger.favourites.removeIf(fav -> fav.customerId == c.customerId && String.valueOf(fav.id).equals(id))) {
            throw new BankServer.Refusal("IB-0002", "Data tidak ditemukan");
        }
        return AuthEndpoints.ok();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
