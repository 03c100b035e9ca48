/*
 * Bank-server stand-in (not part of the app): account detail rows, the account statement (mutasi),
 * the transaction history and a history entry's receipt, all computed from the Ledger's posting
 * journal. Seeds deposit/loan detail rows and past postings from accounts-seed.json.
 */
package bankserver;

import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountEndpoints {

    static class SeedPosting {
        String accountNumber;
        int daysAgo;
        String time;
        String indicator;
        long amount;
        String name;
        String reference;
    }

    static class Seed {
        Map<String, List<Map<String, String>>> details;
        List<SeedPosting> postings;
    }

    /** The app's date text, "dd MM yyyy HH:mm:ss". */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MM yyyy HH:mm:ss");

    private final BankServer server;
    private final Ledger ledger;
    /** account number -> extra detail rows of a deposit or loan */
    private final Map<String, List<Map<String, String>>> details = new HashMap<>();

    AccountEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        InputStream in = AccountEndpoints.class.getResourceAsStream("/accounts-seed.json");
        if (in == null) {
            throw new IllegalStateException("accounts-seed.json not on the class path");
        }
        Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        details.putAll(seed.details);
        seedPostings(seed.postings);
    }

    void register() {
        server.route("account/portfolioDetailPost", this::portfolioDetail);
        server.route("account/statementPost3", this::statement);
        server.route("account/transactionHistoryPost", this::history);
        server.route("account/historyDetailPost", this::historyDetail);
    }

    /** Past postings, put before any later ones; running balances are worked back from today's balance. */
    private void seedPostings(List<SeedPosting> seeds) {
        List<Ledger.Posting> seeded = new ArrayList<>();
        for (SeedPosting s : seeds) {
            Ledger.Posting p = new Ledger.Posting();
            p.id = 800001 + seeded.size();
            p.accountNumber = s.accountNumber;
            p.date = LocalDate.now().minusDays(s.daysAgo).atTime(LocalTime.parse(s.time));
            p.indicator = s.indicator;
            p.amount = s.amount;
            p.name = s.name;
            p.reference = s.reference;
            seeded.add(p);
        }
        seeded.sort(Comparator.comparing(p -> p.date));
        Map<String, Long> balance = new HashMap<>();
        for (int i = seeded.size() - 1; i >= 0; i--) {
            Ledger.Posting p = seeded.get(i);
            Ledger.Account a = ledger.account(p.accountNumber);
            long after = balance.getOrDefault(p.accountNumber, a.balance);
            p.runningBalance = after;
            balance.put(p.accountNumber, after - effect(p));
        }
        ledger.postings.addAll(0, seeded);
    }

    static long effect(Ledger.Posting p) {
        return "C".equals(p.indicator) ? p.amount : -p.amount;
    }

    static String number(long value) {
        return value + ".00";
    }

    private Object portfolioDetail(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String type = required(f, "portfolioType");
        String id = required(f, "portfolioId");
        for (Ledger.Account a : c.accounts) {
            if (String.valueOf(a.id).equals(id) && a.type.equals(type)) {
                List<Map<String, String>> rows = new ArrayList<>();
                rows.add(row("Nomor Rekening", a.number));
                rows.add(row("Produk", a.product));
                rows.add(row("Mata Uang", a.currency));
                rows.add(row("L".equals(a.type) ? "Sisa Pokok" : "Nominal", a.currency + " " + BankServer.amount(a.balance)));
                rows.addAll(details.getOrDefault(a.number, new ArrayList<>()));
                return rows;
            }
        }
        throw new BankServer.Refusal("IB-1051", "Rekening tidak ditemukan");
    }

    /** The postings of the account whose day lies in [start, end]; blank dates take all. */
    private List<Ledger.Posting> postings(Ledger.Account a, String start, String end) {
        LocalDate from = start == null || start.isEmpty() ? LocalDate.MIN : LocalDateTime.parse(start, DATE).toLocalDate();
        LocalDate to = end == null || end.isEmpty() ? LocalDate.MAX : LocalDateTime.parse(end, DATE).toLocalDate();
        List<Ledger.Posting> list = new ArrayList<>();
        for (Ledger.Posting p : ledger.postings) {
            LocalDate day = p.date.toLocalDate();
            if (p.accountNumber.equals(a.number) && !day.isBefore(from) && !day.isAfter(to)) list.add(p);
        }
        return list;
    }

    private Object statement(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject json = new Gson().fromJson(required(f, "json"), JsonObject.class);
        if (!json.has("accountNumber")) {
            throw new BankServer.Refusal("IB-0001", "Data accountNumber wajib diisi");
        }
        Ledger.Account a = BankServer.ownAccount(c, json.get("accountNumber").getAsString());
        List<Ledger.Posting> list = postings(a,
                json.has("startDate") ? json.get("startDate").getAsString() : "",
                json.has("endDate") ? json.get("endDate").getAsString() : "");
        if (list.isEmpty()) {
            return "[]";
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Ledger.Posting p : list) {
            Map<String, String> r = new LinkedHashMap<>();
            r.put("transactionIndicator", p.indicator);
            r.put("transactionName", p.name);
            r.put("referenceNumber", p.reference);
            r.put("amount", number(p.amount));
            r.put("valueDate", p.date.format(DATE));
            r.put("runningBalance", number(p.runningBalance));
            rows.add(r);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accountStatementList", rows);
        reply.put("beginingBalance", number(list.get(0).runningBalance - effect(list.get(0))));
        reply.put("endingBalance", number(list.get(list.size() - 1).runningBalance));
        return reply;
    }

    private Object history(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject json = new Gson().fromJson(required(f, "json"), JsonObject.class);
        if (!json.has("accountNumber")) {
            throw new BankServer.Refusal("IB-0001", "Data accountNumber wajib diisi");
        }
        Ledger.Account a = BankServer.ownAccount(c, json.get("accountNumber").getAsString());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ledger.Posting p : postings(a, required(f, "startDate"), required(f, "endDate"))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("amount", number(p.amount));
            r.put("description", p.reference);
            r.put("id", p.id);
            r.put("valueDate", p.date.format(DATE));
            r.put("transactionName", p.name);
            r.put("status", "Berhasil");
            rows.add(r);
        }
        return rows.isEmpty() ? "[]" : rows;
    }

    private Object historyDetail(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String id = required(f, "transactionId");
        for (Ledger.Posting p : ledger.postings) {
            if (String.valueOf(p.id).equals(id)) {
                Ledger.Account a = BankServer.ownAccount(c, p.accountNumber);
                List<Map<String, String>> rows = new ArrayList<>();
                rows.add(row("#center#", "Berhasil"));
                rows.add(row("Tanggal", p.date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"))));
                rows.add(row("Transaksi", p.name));
                rows.add(row("Rekening", a.number));
                rows.add(row("Jenis", "C".equals(p.indicator) ? "Kredit" : "Debit"));
                rows.add(row("Nominal", a.currency + " " + BankServer.amount(p.amount)));
                rows.add(row("No. Referensi", p.reference));
                return rows;
            }
        }
        throw new BankServer.Refusal("IB-0002", "Transaksi tidak ditemukan");
    }
}
