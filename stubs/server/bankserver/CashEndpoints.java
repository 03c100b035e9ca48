/*
 * Bank-server stand-in (not part of the app): cardless withdraw vouchers and teller cash deposits.
 * A voucher is a code with an expiry whose amount is taken from the account's balance, posted to
 * the journal; a cash deposit request gets a reference number and a status ("1" waiting for the
 * teller) that the status and history screens read. Branches come from cash-seed.json.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class CashEndpoints {

    static class Branch {
        String id;
        String branchName;
    }

    static class Seed {
        List<Branch> branches;
    }

    static class Voucher {
        String accountNumber;
        long amount;
        String code;
        Date created;
        Date expires;
        String phone;
    }

    static class Deposit {
        Ledger.Customer customer;
        String referenceNumber;
        String accountNumber;
        long amount;
        String description;
        Branch branch;
        String source;
        Date created;
        String status = "1";
    }

    private final BankServer server;
    private final Ledger ledger;
    private final List<Branch> branches;
    private final List<Voucher> vouchers = new ArrayList<>();
    private final List<Deposit> deposits = new ArrayList<>();
    private final Random random = new Random();

    CashEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.branches = new Gson().fromJson(new InputStreamReader(
                CashEndpoints.class.getResourceAsStream("/cash-seed.json"), StandardCharsets.UTF_8), Seed.class).branches;
    }

    void register() {
        server.route("cardless/generateVoucherCode", this::generateVoucher);
        server.route("cardless/getVoucherList", this::voucherList);
        server.route("transfer/getAllBranchPost", f -> {
            server.session(f);
            return data(branches);
        });
        server.route("transfer/transferCashDepositPost", this::deposit);
        server.route("transfer/statusCashDepositPost", this::depositStatus);
        server.route("transfer/historyCashDepositPost", this::depositHistory);
    }

    static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    static String text(JsonObject j, String name) {
        if (!j.has(name) || j.get(name).isJsonNull() || j.get(name).getAsString().trim().isEmpty()) {
            throw new BankServer.Refusal("IB-0001", "Data " + name + " wajib diisi");
        }
        return j.get(name).getAsString().trim();
    }

    static long amountOf(JsonObject j) {
        try {
            return Long.parseLong(text(j, "amount").replaceAll("[.,]", ""));
        } catch (NumberFormatException e) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
    }

    private static Map<String, Object> data(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", new Gson().toJson(value));
        return m;
    }

    private static String date(Date d, String pattern) {
        return new SimpleDateFormat(pattern, new Locale("in", "ID")).format(d);
    }

    private Object generateVoucher(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account a = BankServer.ownAccount(c, text(j, "accountNumber"));
        long amount = amountOf(j);
        if (amount % 50000 != 0) {
            throw new BankServer.Refusal("IB-0003", "Nominal harus kelipatan Rp 50.000");
        }
        server.debit(a, amount, "Tarik Tunai Tanpa Kartu", "TT" + (vouchers.size() + 1));
        Voucher v = new Voucher();
        v.accountNumber = a.number;
        v.amount = amount;
        v.code = String.format("%06d", random.nextInt(1000000));
        v.created = new Date();
        v.expires = new Date(v.created.getTime() + 60 * 60 * 1000L);
        v.phone = text(j, "receiverPhoneNumber");
        vouchers.add(v);
        ledger.addLastTransaction(c, "TRANSFER", "CARDLESS", "Tarik Tunai Tanpa Kartu", a.number, "Rp " + BankServer.amount(amount));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("Rekening Sumber", a.number));
        rows.add(row("Nominal", "Rp " + BankServer.amount(amount)));
        rows.add(row("No. HP Penerima", v.phone));
        rows.add(row("Berlaku Sampai", date(v.expires, "dd-MM-yyyy HH:mm")));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("voucherCode", v.code);
        reply.put("expiredDate", date(v.expires, "dd-MM-yyyy HH:mm"));
        reply.put("keyValueList", new Gson().toJson(rows));
        return reply;
    }

    private Object voucherList(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        Ledger.Account a = BankServer.ownAccount(c, required(f, "accountNumber"));
        List<Map<String, String>> list = new ArrayList<>();
        Date now = new Date();
        for (int i = vouchers.size() - 1; i >= 0; i--) {
            Voucher v = vouchers.get(i);
            if (!v.accountNumber.equals(a.number)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("amount", String.valueOf(v.amount));
            m.put("expired", date(v.expires, "dd-MM-yyyy HH:mm"));
            m.put("month", date(v.created, "yyyyMM"));
            m.put("created", date(v.created, "dd-MM-yyyy HH:mm"));
            m.put("voucherCode", v.code);
            m.put("status", now.after(v.expires) ? "Kedaluwarsa" : "Aktif");
            list.add(m);
        }
        return list;
    }

    private Object deposit(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account a = BankServer.ownAccount(c, text(j, "accountNumber"));
        long amount = amountOf(j);
        if (amount <= 0) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
        String branchId = text(j, "branchId");
        Branch branch = null;
        for (Branch b : branches) {
            if (b.id.equals(branchId)) branch = b;
        }
        if (branch == null) {
            throw new BankServer.Refusal("IB-0004", "Cabang tidak ditemukan");
        }
        Deposit d = new Deposit();
        d.customer = c;
        d.referenceNumber = "STN" + String.format("%09d", random.nextInt(1000000000));
        d.accountNumber = a.number;
        d.amount = amount;
        d.description = j.has("description") ? j.get("description").getAsString() : "";
        d.branch = branch;
        d.source = j.has("sumberDana") ? j.get("sumberDana").getAsString() : "";
        d.created = new Date();
        deposits.add(d);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("refNumber", d.referenceNumber);
        return reply;
    }

    private Deposit find(Ledger.Customer c, String reference) {
        for (Deposit d : deposits) {
            if (d.customer == c && d.referenceNumber.equals(reference)) return d;
        }
        throw new BankServer.Refusal("IB-0005", "Nomor referensi tidak ditemukan");
    }

    private Object depositStatus(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        Deposit d = find(c, text(json(f), "referenceNumber"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", d.status);
        m.put("referenceNumber", d.referenceNumber);
        m.put("accountNumber", d.accountNumber);
        m.put("amount", String.valueOf(d.amount));
        m.put("branchName", d.branch.branchName);
        m.put("cif", c.cif);
        m.put("createdOn", date(d.created, "dd-MM-yyyy HH:mm"));
        m.put("description", d.description);
        m.put("name", c.name);
        m.put("phoneNumber", c.phone);
        return data(m);
    }

    private Object depositHistory(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = deposits.size() - 1; i >= 0; i--) {
            Deposit d = deposits.get(i);
            if (d.customer != c) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("referenceNumber", d.referenceNumber);
            m.put("amount", String.valueOf(d.amount));
            m.put("createdOn", date(d.created, "dd-MM-yyyy HH:mm"));
            m.put("status", d.status);
            list.add(m);
        }
        return data(list);
    }
}
