/*
 * Bank-server stand-in (not part of the app): transfers. Saved payees per customer (own bank 71,
 * online 73, SKN/RTGS 74, and the BI-FAST T1/A7 ones that BiFastEndpoints fills); inquiries that look the target up (own-bank accounts in the Ledger,
 * other banks' accounts, cities, branch offices and virtual accounts from transfer-seed.json);
 * PIN-confirmed postings that move the money (source drops by amount and the fee the inquiry
 * quoted, the payee's account rises) and answer with the receipt rows. A transfer (own bank, online,
 * SKN/RTGS) for a later date (type 2) or a weekly or monthly one (type 3) is kept as the customer's
 * standing order; a one-off whose posting sends no valueDate takes the date of the session's inquiry.
 */
package bankserver;

import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TransferEndpoints {

    static class OtherAccount {
        String number;
        String name;
        long balance;
    }

    static class Office {
        String officeId;
        String officeName;
    }

    static class City {
        String cityId;
        String cityName;
        List<Office> offices = new ArrayList<>();
    }

    static class Bank {
        String bankId;
        String bankNickname;
        List<OtherAccount> accounts = new ArrayList<>();
        List<City> cities = new ArrayList<>();
    }

    static class VirtualAccount {
        String number;
        String billingName;
        /** "1" fixed amount (the bill's), "2" open amount (the payer types it) */
        String type;
        long amount;
        long paid;
    }

    static class Seed {
        List<Bank> onlineBanks;
        List<Bank> clearingBanks;
        Map<String, Long> fees;
        List<VirtualAccount> virtualAccounts;
    }

    /** A saved payee as transfer/registersallPost lists it. */
    static class Payee {
        long id;
        String transactionType;
        String customerReference;
        String data1 = "";
        String data2 = "";
        String data3 = "";
        String data4 = "";
        String data5 = "";
        String billerName = "";
        String currency = "IDR";
    }

    private final BankServer server;
    private final Ledger ledger;
    private final Seed seed;
    private final Map<Long, List<Payee>> payees = new HashMap<>();
    /** customerId + kind -> the fee the last inquiry quoted */
    private final Map<String, Long> quotedFees = new HashMap<>();
    /** sessionId -> the valueDate the last own-bank or SKN inquiry sent (their postings send none) */
    private final Map<String, String> inquiredDates = new HashMap<>();
    private long nextPayeeId = 7001;

    TransferEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.seed = new Gson().fromJson(new InputStreamReader(
                TransferEndpoints.class.getResourceAsStream("/transfer-seed.json"), StandardCharsets.UTF_8), Seed.class);
    }

    void register() {
        server.route("transfer/registersallPost", this::payeeList);
        server.route("transfer/registerPost", this::registerPayee);
        server.route("transfer/deleteRegisterPost", this::deletePayee);
        server.route("transfer/inquiryOverbookPost", this::inquiryOverbook);
        server.route("transfer/inquiryExecuteTransferOverbookPost", this::inquiryExecuteOverbook);
        server.route("transfer/transferOverbookPost", this::transferOverbook);
        server.route("transfer/getBankListPost", f -> banks(f, seed.onlineBanks));
        server.route("transfer/getBankOfflineListPost", f -> banks(f, seed.clearingBanks));
        server.route("transfer/getCityListPost", this::cities);
        server.route("transfer/getOfficeListPost", this::offices);
        server.route("transfer/inquiryRegisterTransferOnlinePost", this::inquiryRegisterOnline);
        server.route("transfer/inquiryExecuteTransferOnlinePost", this::inquiryExecuteOnline);
        server.route("transfer/transferOnlinePost", this::transferOnline);
        server.route("transfer/inquiryExecuteTransferSknRtgsPost", this::inquiryExecuteSkn);
        server.route("transfer/transferSknRtgsPost", this::transferSkn);
        server.route("transfer/inquiryExecuteTransferVAPost", this::inquiryVa);
        server.route("transfer/transferVAPost", this::transferVa);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    /** "50000", 50000 or "50,000" (the app's grouping) -> 50000; refused when empty or not a number. */
    static long amountOf(JsonObject o) {
        String s = str(o, "amount");
        try {
            return new BigDecimal(s.replace(",", "")).longValueExact();
        } catch (RuntimeException e) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
    }

    /** Amount (plus fee) must be positive and covered by the balance; nothing moves yet. */
    static void covers(Ledger.Account a, long amount, long fee) {
        if (amount <= 0) {
            throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        }
        if (a.balance < amount + fee) {
            throw new BankServer.Refusal("IB-1050", "Saldo tidak mencukupi");
        }
    }

    private Ledger.Account ownBankTarget(String number) {
        Ledger.Account a = number == null ? null : ledger.account(number);
        if (a == null) {
            throw new BankServer.Refusal("IB-1052", "Rekening tujuan tidak ditemukan");
        }
        return a;
    }

    private static Bank bank(List<Bank> banks, String bankId) {
        for (Bank b : banks) {
            if (b.bankId.equals(bankId)) return b;
        }
        throw new BankServer.Refusal("IB-1053", "Bank tujuan tidak ditemukan");
    }

    private static OtherAccount otherAccount(Bank bank, String number) {
        for (OtherAccount a : bank.accounts) {
            if (a.number.equals(number)) return a;
        }
        throw new BankServer.Refusal("IB-1052", "Rekening tujuan tidak ditemukan");
    }

    /** The clearing bank holding this account (the SKN inquiry sends the bank in its biller fields). */
    private Bank clearingBankOf(String number) {
        for (Bank b : seed.clearingBanks) {
            for (OtherAccount a : b.accounts) {
                if (a.number.equals(number)) return b;
            }
        }
        throw new BankServer.Refusal("IB-1052", "Rekening tujuan tidak ditemukan");
    }

    private List<Payee> payeesOf(Ledger.Customer c) {
        return payees.computeIfAbsent(c.customerId, k -> new ArrayList<>());
    }

    private static String reference() {
        return String.valueOf(System.currentTimeMillis() % 1000000000000L);
    }

    private List<Map<String, String>> receipt(String title, String ref, Ledger.Account from, String toName,
            String toAccount, String bankName, long amount, long fee, String description) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", title));
        rows.add(row("No. Referensi", ref));
        rows.add(row("Rekening Sumber", from.number));
        if (bankName != null) rows.add(row("Bank Tujuan", bankName));
        rows.add(row("Rekening Tujuan", toAccount));
        rows.add(row("Nama Penerima", toName));
        rows.add(row("Nominal", "IDR " + BankServer.amount(amount)));
        if (fee > 0) rows.add(row("Biaya", "IDR " + BankServer.amount(fee)));
        rows.add(row("Keterangan", description == null || description.isEmpty() ? "-" : description));
        rows.add(row("Saldo Akhir", from.currency + " " + BankServer.amount(from.balance)));
        return rows;
    }

    // ---------------------------------------------------------------- payees

    private Object payeeList(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String type = f.get("transactionType");
        List<Payee> list = new ArrayList<>();
        for (Payee p : payeesOf(c)) {
            if (type == null || type.equals(p.transactionType)) list.add(p);
        }
        return list;
    }

    private Object registerPayee(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        String type = str(j, "transactionType");
        String reference = str(j, "customerReference");
        String receiverName = str(j, "receiverName");
        if (reference == null || reference.isEmpty()) {
            throw new BankServer.Refusal("IB-0001", "Data customerReference wajib diisi");
        }
        Payee p = new Payee();
        p.transactionType = type;
        p.customerReference = reference;
        if ("71".equals(type)) {
            Ledger.Account target = ownBankTarget(reference);
            receiverName = ledger.owner(target).name;
            p.data1 = str(j, "billerCode");
            p.data2 = receiverName;
            p.data3 = receiverName;
            p.data4 = "";
            p.billerName = str(j, "billerName");
            p.currency = target.currency;
        } else if ("73".equals(type)) {
            Bank bank = bank(seed.onlineBanks, str(j, "billerCode"));
            receiverName = otherAccount(bank, reference).name;
            p.data1 = bank.bankId;
            p.data2 = receiverName;
            p.data3 = receiverName;
            p.data4 = bank.bankNickname;
            p.billerName = bank.bankNickname;
        } else if ("74".equals(type)) {
            Bank bank = bank(seed.clearingBanks, str(j, "bankId") != null ? str(j, "bankId") : str(j, "billerCode"));
            if (receiverName == null || receiverName.isEmpty()) {
                receiverName = otherAccount(bank, reference).name;
            }
            // The SKN menu reads data1 as the receiver, data3 as the account, data2 as the
            // resident/citizen pair and data4 as bank;;city;;office;;bankId;;customerType;;resident;;citizen;;cityId.
            p.data1 = receiverName;
            p.data2 = str(j, "toAccountType");
            p.data3 = reference;
            p.data4 = String.join(";;", bank.bankNickname, str(j, "cityName"), str(j, "officeName"), bank.bankId,
                    String.valueOf(str(j, "customerType")), String.valueOf(str(j, "penduduk")),
                    String.valueOf(str(j, "wni")), str(j, "cityId"));
            p.data5 = str(j, "officeName");
            p.billerName = bank.bankNickname;
        } else if ("T1".equals(type) || "A7".equals(type)) {
            receiverName = BiFastEndpoints.payee(server, p, j);
        } else if ("T1".equals(type) || "A7".equals(type)) {
            // BI-FAST payees (account at another bank, proxy): BiFastEndpoints resolves the receiver.
            receiverName = BiFastEndpoints.payee(server, p, j);
        } else {
            throw new BankServer.Refusal("IB-0001", "Jenis transaksi tidak dikenal");
        }
        p.id = nextPayeeId++;
        payeesOf(c).add(p);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("receiverName", receiverName);
        reply.put("customerReference", reference);
        reply.put("description", receiverName + " (" + reference + ") berhasil ditambahkan ke daftar transfer");
        return reply;
    }

    private Object deletePayee(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String id = required(f, "registerId");
        boolean removed = payeesOf(c).removeIf(p -> String.valueOf(p.id).equals(id));
        if (!removed) {
            throw new BankServer.Refusal("IB-1054", "Data transfer tidak ditemukan");
        }
        return AuthEndpoints.ok();
    }

    // ---------------------------------------------------------------- own bank (71)

    private Object inquiryOverbook(Map<String, String> f) {
        server.session(f);
        Ledger.Account target = ownBankTarget(str(json(f), "customerReference"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("receiverName", ledger.owner(target).name);
        reply.put("currency", target.currency);
        return reply;
    }

    private Object inquiryExecuteOverbook(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        Ledger.Account target = ownBankTarget(str(j, "customerReference"));
        if (target == from) {
            throw new BankServer.Refusal("IB-1055", "Rekening tujuan sama dengan rekening sumber");
        }
        covers(from, amountOf(j), 0);
        inquiredDates.put(f.get("sessionId"), str(j, "valueDate"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("currency", from.currency);
        reply.put("receiverName", ledger.owner(target).name);
        return reply;
    }

    private Object transferOverbook(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        Ledger.Account target = ownBankTarget(str(j, "customerReference"));
        long amount = amountOf(j);
        String toName = ledger.owner(target).name;
        String ref = reference();
        String type = str(j, "transferType");
        if ("2".equals(type) || "3".equals(type)) {
            schedule(f, c, j, from, target.number, amount, 0, ref);
            return receipt("Transfer Pindah Buku Terjadwal Berhasil", ref, from, toName, target.number, null, amount, 0, str(j, "description"));
        }
        server.debit(from, amount, "TRF KE " + target.number + " " + toName, ref);
        target.balance += amount;
        ledger.post(target, "C", amount, "TRF DARI " + from.number + " " + c.name, ref);
        ledger.addLastTransaction(c, "TRANSFER", "71", toName, target.number, "IDR " + BankServer.amount(amount));
        return receipt("Transfer Pindah Buku Berhasil", ref, from, toName, target.number, null, amount, 0, str(j, "description"));
    }

    /**
     * A standing order: once on valueDate (type 2), or every week (periodType 2, periodValue the
     * day of the week 1-7) or month (periodType 3, day 1-31) until endDate (type 3). The date must
     * be after today; nothing moves now.
     */
    private void schedule(Map<String, String> f, Ledger.Customer c, JsonObject j, Ledger.Account from, String to, long amount, long fee, String ref) {
        covers(from, amount, fee);
        boolean periodic = "3".equals(str(j, "transferType"));
        String when = periodic ? str(j, "endDate") : j.has("valueDate") ? str(j, "valueDate") : inquiredDates.get(f.get("sessionId"));
        LocalDate date;
        try {
            date = LocalDate.parse(when, DateTimeFormatter.ofPattern("dd MM yyyy HH:mm:ss"));
        } catch (DateTimeParseException | NullPointerException e) {
            throw new BankServer.Refusal("IB-0003", "Tanggal transfer tidak valid");
        }
        if (!date.isAfter(LocalDate.now())) {
            throw new BankServer.Refusal("IB-1065", "Tanggal transfer harus setelah hari ini");
        }
        String period = !periodic ? "ONCE" : "2".equals(str(j, "periodType")) ? "WEEKLY" : "3".equals(str(j, "periodType")) ? "MONTHLY" : null;
        int day;
        try {
            day = periodic ? Integer.parseInt(str(j, "periodValue")) : date.getDayOfMonth();
        } catch (RuntimeException e) {
            day = 0;
        }
        if (period == null || day < 1 || day > ("WEEKLY".equals(period) ? 7 : 31)) {
            throw new BankServer.Refusal("IB-1066", "Periode transfer tidak valid");
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("reference", ref);
        order.put("from", from.number);
        order.put("to", to);
        order.put("amount", String.valueOf(amount));
        order.put("fee", String.valueOf(fee));
        order.put("period", period);
        order.put("day", String.valueOf(day));
        order.put(periodic ? "until" : "date", date.toString());
        c.standingOrders.add(order);
    }

    // ---------------------------------------------------------------- banks, cities, offices

    private Object banks(Map<String, String> f, List<Bank> banks) {
        server.session(f);
        List<Map<String, String>> list = new ArrayList<>();
        for (Bank b : banks) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("bankId", b.bankId);
            m.put("bankNickname", b.bankNickname);
            list.add(m);
        }
        return list;
    }

    private Object cities(Map<String, String> f) {
        server.session(f);
        List<Map<String, String>> list = new ArrayList<>();
        for (City city : bank(seed.clearingBanks, required(f, "bankId")).cities) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("cityId", city.cityId);
            m.put("cityName", city.cityName);
            list.add(m);
        }
        return list;
    }

    private Object offices(Map<String, String> f) {
        server.session(f);
        String cityName = required(f, "cityName");
        for (City city : bank(seed.clearingBanks, required(f, "bankId")).cities) {
            if (city.cityName.equalsIgnoreCase(cityName)) return city.offices;
        }
        return new ArrayList<>();
    }

    // ---------------------------------------------------------------- online (73)

    private Object inquiryRegisterOnline(Map<String, String> f) {
        server.session(f);
        JsonObject j = json(f);
        Bank bank = bank(seed.onlineBanks, str(j, "bankId"));
        OtherAccount a = otherAccount(bank, str(j, "customerReference"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("receiverName", a.name);
        reply.put("customerReference", a.number);
        reply.put("currency", "IDR");
        reply.put("description", bank.bankNickname);
        return reply;
    }

    private Object inquiryExecuteOnline(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        Bank bank = bank(seed.onlineBanks, str(j, "bankId"));
        OtherAccount a = otherAccount(bank, str(j, "customerReference"));
        long fee = seed.fees.get("online");
        covers(from, amountOf(j), fee);
        quotedFees.put(c.customerId + "/73", fee);
        j.addProperty("receiverName", a.name);
        j.addProperty("fee", fee);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("json", j.toString());
        reply.put("fee", fee);
        return reply;
    }

    private Object transferOnline(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        Bank bank = bank(seed.onlineBanks, str(j, "bankId"));
        OtherAccount a = otherAccount(bank, str(j, "customerReference"));
        long amount = amountOf(j);
        long fee = quotedFees.getOrDefault(c.customerId + "/73", seed.fees.get("online"));
        covers(from, amount, fee);
        String ref = reference();
        if ("2".equals(str(j, "transferType")) || "3".equals(str(j, "transferType"))) {
            schedule(f, c, j, from, a.number, amount, fee, ref);
            return receipt("Transfer Online Terjadwal Berhasil", ref, from, a.name, a.number, bank.bankNickname, amount, fee, str(j, "description"));
        }
        server.debit(from, amount, "TRF ONLINE " + bank.bankNickname + " " + a.number, ref);
        server.debit(from, fee, "BIAYA TRF ONLINE", ref);
        a.balance += amount;
        ledger.addLastTransaction(c, "TRANSFER", "73", a.name, bank.bankNickname + " - " + a.number, "IDR " + BankServer.amount(amount));
        return receipt("Transfer Online Berhasil", ref, from, a.name, a.number, bank.bankNickname, amount, fee, str(j, "description"));
    }

    // ---------------------------------------------------------------- SKN/RTGS (74, 75)

    private Object inquiryExecuteSkn(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        clearingBankOf(str(j, "customerReference"));
        long fee = "75".equals(str(j, "transactionType")) ? seed.fees.get("rtgs") : seed.fees.get("skn");
        covers(from, amountOf(j), fee);
        quotedFees.put(c.customerId + "/74", fee);
        inquiredDates.put(f.get("sessionId"), str(j, "valueDate"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("fee", (double) fee);
        return reply;
    }

    private Object transferSkn(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account from = BankServer.ownAccount(c, str(j, "accountNumber"));
        Bank bank = clearingBankOf(str(j, "customerReference"));
        OtherAccount a = otherAccount(bank, str(j, "customerReference"));
        long amount = amountOf(j);
        String kind = "75".equals(str(j, "transactionType")) ? "RTGS" : "SKN";
        long fee = quotedFees.getOrDefault(c.customerId + "/74", seed.fees.get(kind.toLowerCase()));
        covers(from, amount, fee);
        String ref = reference();
        if ("2".equals(str(j, "transferType")) || "3".equals(str(j, "transferType"))) {
            schedule(f, c, j, from, a.number, amount, fee, ref);
            return receipt("Transfer " + kind + " Terjadwal Berhasil", ref, from, a.name, a.number, bank.bankNickname, amount, fee, str(j, "description"));
        }
        server.debit(from, amount, "TRF " + kind + " " + bank.bankNickname + " " + a.number, ref);
        server.debit(from, fee, "BIAYA " + kind, ref);
        a.balance += amount;
        ledger.addLastTransaction(c, "TRANSFER", "74", a.name, bank.bankNickname + " - " + a.number, "IDR " + BankServer.amount(amount));
        return receipt("Transfer " + kind + " Berhasil", ref, from, a.name, a.number, bank.bankNickname, amount, fee, str(j, "description"));
    }

    // ---------------------------------------------------------------- virtual account

    private VirtualAccount virtualAccount(String number) {
        for (VirtualAccount va : seed.virtualAccounts) {
            if (va.number.equals(number)) return va;
        }
        throw new BankServer.Refusal("IB-1056", "Nomor virtual account tidak ditemukan");
    }

    private Object inquiryVa(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        VirtualAccount va = virtualAccount(str(j, "customerReference"));
        String accountNumber = str(j, "accountNumber");
        if (accountNumber != null) {
            BankServer.ownAccount(c, accountNumber);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", "Transfer Virtual Account"));
        rows.add(row("Nomor VA", va.number));
        rows.add(row("Nama Tagihan", va.billingName));
        if ("1".equals(va.type)) rows.add(row("Jumlah Tagihan", "IDR " + BankServer.amount(va.amount)));
        if (accountNumber != null) rows.add(row("Rekening Sumber", accountNumber));
        JsonObject inquiry = new JsonObject();
        inquiry.addProperty("virtualAccount", va.number);
        inquiry.addProperty("accountNumber", accountNumber);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("virtualAccountType", va.type);
        reply.put("keyValueList", new Gson().toJson(rows));
        reply.put("inquiryData", inquiry.toString());
        return reply;
    }

    private Object transferVa(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        String inquiryData = str(j, "inquiryData");
        if (inquiryData == null) {
            throw new BankServer.Refusal("IB-0001", "Data inquiryData wajib diisi");
        }
        JsonObject inquiry = JsonParser.parseString(inquiryData).getAsJsonObject();
        VirtualAccount va = virtualAccount(str(inquiry, "virtualAccount"));
        Ledger.Account from = BankServer.ownAccount(c, str(inquiry, "accountNumber"));
        long amount = "1".equals(va.type) ? va.amount : amountOf(j);
        covers(from, amount, 0);
        String ref = reference();
        server.debit(from, amount, "TRF VA " + va.number + " " + va.billingName, ref);
        va.paid += amount;
        ledger.addLastTransaction(c, "TRANSFER", "VA", va.billingName, va.number, "IDR " + BankServer.amount(amount));
        return receipt("Transfer Virtual Account Berhasil", ref, from, va.billingName, va.number, null, amount, 0, "Transfer Virtual Account");
    }
}
