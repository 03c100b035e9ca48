/*
 * Bank-server stand-in (not part of the app): BI-FAST. The customer's data for the proxy screens,
 * each customer's proxies (phone "01" / email "02") with their state (ACTV, SUSP) and the actions
 * on them, the BI-FAST bank list, inquiries that resolve an account at another bank or a proxy
 * (here or at another bank, from bifast-seed.json), and PIN-confirmed transfers that debit the
 * source with the amount and the fee the inquiry quoted. Saved BI-FAST payees (T1, A7) live in
 * TransferEndpoints' payee list, which asks payee(...) for the receiver.
 */
package bankserver;

import static bankserver.BankServer.row;
import static bankserver.TransferEndpoints.json;
import static bankserver.TransferEndpoints.str;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class BiFastEndpoints {

    static class Account {
        String number;
        String name;
    }

    static class Bank {
        String bankId;
        String bankNickname;
        List<Account> accounts = new ArrayList<>();
    }

    static class Proxy {
        String registrationId;
        String proxyType;
        String proxyValue;
        String proxyStatus;
        String accountNumber;
        /** set for a proxy held at another bank */
        String bankId;
        /** our customer owning a proxy held at another bank (it can be ported here) */
        Long customerId;
    }

    static class CustomerData {
        long customerId;
        String ktp;
        List<Proxy> proxies = new ArrayList<>();
    }

    static class Seed {
        long fee;
        Bank ownBank;
        List<Bank> banks;
        List<CustomerData> customers;
        List<Proxy> otherBankProxies;
    }

    /** A quoted transfer, kept until the PIN-confirmed posting. */
    static class Inquiry {
        long customerId;
        String transactionType;
        Ledger.Account from;
        String bankName;
        String toAccount;
        String toName;
        /** the credited account when the receiver banks here */
        Ledger.Account target;
        long amount;
        String description;
    }

    /** Where a proxy or account number leads. */
    static class Receiver {
        String bankName;
        String account;
        String name;
        Ledger.Account target;
    }

    private static final Map<BankServer, BiFastEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final BankServer server;
    private final Ledger ledger;
    private final Seed seed;
    private final Map<String, Inquiry> inquiries = new HashMap<>();
    private long nextId = 1;

    BiFastEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.seed = new Gson().fromJson(new InputStreamReader(
                BiFastEndpoints.class.getResourceAsStream("/bifast-seed.json"), StandardCharsets.UTF_8), Seed.class);
        BY_SERVER.put(server, this);
    }

    void register() {
        server.route("bifast/dataCustomerPost", this::dataCustomer);
        server.route("bifast/inquiryProxyPost", this::proxyList);
        server.route("bifast/registrationProxyPost", this::registration);
        server.route("bifast/updateProxyPost", f -> action(f, "UPDATE"));
        server.route("bifast/deregistrationProxyPost", f -> action(f, "DEREGISTRATION"));
        server.route("bifast/activationProxyPost", f -> action(f, "ACTIVATION"));
        server.route("bifast/suspendProxyPost", f -> action(f, "SUSPEND"));
        server.route("bifast/portingProxyPost", f -> action(f, "PORTING"));
        server.route("transfer/getBankBifastListPost", this::banks);
        server.route("transfer/inquiryRegisterBifastPost", f -> {
            server.session(f);
            JsonObject j = json(f);
            return receiverName(account(str(j, "bankId"), str(j, "customerReference")));
        });
        server.route("transfer/inquiryRegisterProxyBifastPost", f -> {
            server.session(f);
            return receiverName(proxyReceiver(str(json(f), "receiverProxyValue")));
        });
        server.route("transfer/inquiryTransferBifastPost", f -> {
            JsonObject j = json(f);
            return inquiry(f, "T1", account(str(j, "bankId"), str(j, "customerReference")));
        });
        server.route("transfer/inquiryProxyTransferBifastPost", f -> inquiry(f, "A7", proxyReceiver(str(json(f), "receiverProxyValue"))));
        server.route("transfer/transferBifastPost", this::transfer);
        server.route("transfer/transferBifastProxyPost", this::transfer);
    }

    /** Fills a saved BI-FAST payee (T1 account at another bank, A7 proxy) for TransferEndpoints; returns the receiver name. */
    static String payee(BankServer server, TransferEndpoints.Payee p, JsonObject j) {
        BiFastEndpoints b = BY_SERVER.get(server);
        Receiver r = "T1".equals(p.transactionType)
                ? b.account(str(j, "billerCode"), p.customerReference) : b.proxyReceiver(p.customerReference);
        p.data1 = "T1".equals(p.transactionType) ? str(j, "billerCode") : "";
        p.data2 = r.name;
        p.data3 = r.name;
        p.data4 = r.bankName;
        p.billerName = r.bankName;
        return r.name;
    }

    // ---------------------------------------------------------------- lookups

    private CustomerData data(Ledger.Customer c) {
        for (CustomerData d : seed.customers) {
            if (d.customerId == c.customerId) return d;
        }
        CustomerData d = new CustomerData();
        d.customerId = c.customerId;
        d.ktp = "";
        seed.customers.add(d);
        return d;
    }

    private Bank bank(String bankId) {
        for (Bank b : seed.banks) {
            if (b.bankId.equals(bankId)) return b;
        }
        throw new BankServer.Refusal("IB-1053", "Bank tujuan tidak ditemukan");
    }

    private Receiver account(String bankId, String number) {
        Bank bank = bank(bankId);
        for (Account a : bank.accounts) {
            if (a.number.equals(number)) {
                Receiver r = new Receiver();
                r.bankName = bank.bankNickname;
                r.account = a.number;
                r.name = a.name;
                return r;
            }
        }
        throw new BankServer.Refusal("IB-1052", "Rekening tujuan tidak ditemukan");
    }

    /** A proxy registered here (credited in the ledger) or at another bank; refused when unknown or blocked. */
    private Receiver proxyReceiver(String value) {
        for (CustomerData d : seed.customers) {
            for (Proxy p : d.proxies) {
                if (p.proxyValue.equalsIgnoreCase(String.valueOf(value))) {
                    usable(p);
                    Receiver r = new Receiver();
                    r.target = ledger.account(p.accountNumber);
                    r.bankName = seed.ownBank.bankNickname;
                    r.account = p.accountNumber;
                    r.name = ledger.owner(r.target).name;
                    return r;
                }
            }
        }
        for (Proxy p : seed.otherBankProxies) {
            if (p.proxyValue.equalsIgnoreCase(String.valueOf(value))) {
                usable(p);
                return account(p.bankId, p.accountNumber);
            }
        }
        throw new BankServer.Refusal("IB-1057", "Proxy tidak ditemukan");
    }

    private static void usable(Proxy p) {
        if (!"ACTV".equals(p.proxyStatus)) {
            throw new BankServer.Refusal("IB-1058", "Proxy sedang diblokir");
        }
    }

    private static Map<String, Object> receiverName(Receiver r) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("receiverName", r.name);
        return reply;
    }

    private static String proxyTypeName(String type) {
        return "01".equals(type) ? "Nomor Handphone" : "Alamat Email";
    }

    // ---------------------------------------------------------------- proxies

    private Object dataCustomer(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        Gson gson = new Gson();
        List<Map<String, String>> accounts = new ArrayList<>();
        for (Ledger.Account a : c.accounts) {
            if (!"T".equals(a.type) && !"G".equals(a.type)) continue;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("title", a.product + " - " + a.number);
            m.put("accountNumber", a.number);
            accounts.add(m);
        }
        List<Map<String, String>> aliases = new ArrayList<>();
        String[][] identity = {{"01", c.phone}, {"02", c.email}};
        for (String[] alias : identity) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("proxyType", alias[0]);
            m.put("proxyValue", alias[1]);
            aliases.add(m);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ktpData", gson.toJson(Collections.singletonMap("ktp", data(c).ktp)));
        reply.put("dataAccountNumber", gson.toJson(accounts));
        reply.put("dataAlias", gson.toJson(aliases));
        return reply;
    }

    private Map<String, Object> entry(Ledger.Customer c, Proxy p) {
        boolean porting = p.bankId != null;
        Ledger.Account a = porting ? null : ledger.account(p.accountNumber);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("registrationId", p.registrationId);
        m.put("proxyType", p.proxyType);
        m.put("proxyValue", p.proxyValue);
        m.put("proxyStatus", p.proxyStatus);
        m.put("displayName", c.name);
        m.put("accountName", c.name);
        m.put("accountNumber", p.accountNumber);
        m.put("accountType", a != null && "G".equals(a.type) ? "CACC" : "SVGS");
        m.put("bankCode", porting ? p.bankId : seed.ownBank.bankId);
        m.put("customerType", "01");
        m.put("billerName", porting ? bank(p.bankId).bankNickname : seed.ownBank.bankNickname);
        m.put("details", proxyTypeName(p.proxyType));
        m.put("porting", porting);
        return m;
    }

    private Object proxyList(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Proxy p : data(c).proxies) list.add(entry(c, p));
        for (Proxy p : seed.otherBankProxies) {
            if (p.customerId != null && p.customerId == c.customerId) list.add(entry(c, p));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("details", new Gson().toJson(list));
        return reply;
    }

    private boolean registered(String value) {
        for (CustomerData d : seed.customers) {
            for (Proxy p : d.proxies) {
                if (p.proxyValue.equalsIgnoreCase(value)) return true;
            }
        }
        for (Proxy p : seed.otherBankProxies) {
            if (p.proxyValue.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    private List<Map<String, String>> proxyReceipt(String title, Proxy p) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", title));
        rows.add(row("No. Registrasi", p.registrationId));
        rows.add(row("Jenis Proxy", proxyTypeName(p.proxyType)));
        rows.add(row("Proxy", p.proxyValue));
        rows.add(row("Rekening", p.accountNumber));
        rows.add(row("Status", "ACTV".equals(p.proxyStatus) ? "Aktif" : "SUSP".equals(p.proxyStatus) ? "Blokir" : "Dihapus"));
        return rows;
    }

    private Object registration(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        Ledger.Account a = BankServer.ownAccount(c, str(j, "accountNumber"));
        String type = str(j, "proxyType");
        String value = str(j, "proxyValue");
        if (value == null || !value.equalsIgnoreCase("01".equals(type) ? c.phone : c.email)) {
            throw new BankServer.Refusal("IB-1059", "Proxy bukan milik nasabah");
        }
        if (!data(c).ktp.equals(str(j, "secondIdentityValue"))) {
            throw new BankServer.Refusal("IB-1060", "Nomor identitas tidak sesuai");
        }
        if (registered(value)) {
            throw new BankServer.Refusal("IB-1061", "Proxy sudah terdaftar");
        }
        Proxy p = new Proxy();
        p.registrationId = "RG" + c.customerId + String.format("%03d", nextId++);
        p.proxyType = type;
        p.proxyValue = value;
        p.proxyStatus = "ACTV";
        p.accountNumber = a.number;
        data(c).proxies.add(p);
        return proxyReceipt("Registrasi Proxy Berhasil", p);
    }

    private Object action(Map<String, String> f, String kind) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject j = json(f);
        String id = str(j, "registrationId");
        List<Proxy> own = data(c).proxies;
        Proxy p = null;
        for (Proxy q : own) {
            if (q.registrationId.equals(id)) p = q;
        }
        if ("PORTING".equals(kind)) {
            for (Proxy q : seed.otherBankProxies) {
                if (q.registrationId.equals(id) && q.customerId != null && q.customerId == c.customerId) p = q;
            }
            if (p == null || p.bankId == null) {
                throw new BankServer.Refusal("IB-1062", "Proxy tidak dapat diporting");
            }
            seed.otherBankProxies.remove(p);
            p.bankId = null;
            p.customerId = null;
            p.proxyStatus = "ACTV";
            p.accountNumber = BankServer.ownAccount(c, str(j, "accountNumber")).number;
            own.add(p);
            return proxyReceipt("Porting Proxy Berhasil", p);
        }
        if (p == null) {
            throw new BankServer.Refusal("IB-1057", "Proxy tidak ditemukan");
        }
        if ("UPDATE".equals(kind)) {
            usable(p);
            p.accountNumber = BankServer.ownAccount(c, str(j, "accountNumber")).number;
            return proxyReceipt("Ubah Proxy Berhasil", p);
        } else if ("DEREGISTRATION".equals(kind)) {
            own.remove(p);
            p.proxyStatus = "DEREG";
            return proxyReceipt("Hapus Proxy Berhasil", p);
        } else if ("ACTIVATION".equals(kind)) {
            if (!"SUSP".equals(p.proxyStatus)) {
                throw new BankServer.Refusal("IB-1063", "Proxy tidak sedang diblokir");
            }
            p.proxyStatus = "ACTV";
            return proxyReceipt("Buka Blokir Proxy Berhasil", p);
        }
        usable(p);
        p.proxyStatus = "SUSP";
        return proxyReceipt("Blokir Proxy Berhasil", p);
    }

    // ---------------------------------------------------------------- transfers

    private Object banks(Map<String, String> f) {
        server.session(f);
        List<Map<String, String>> list = new ArrayList<>();
        for (Bank b : seed.banks) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("bankId", b.bankId);
            m.put("bankNickname", b.bankNickname);
            list.add(m);
        }
        return list;
    }

    private Object inquiry(Map<String, String> f, String type, Receiver r) {
        Ledger.Customer c = server.session(f);
        JsonObject j = json(f);
        Inquiry q = new Inquiry();
        q.customerId = c.customerId;
        q.transactionType = type;
        q.from = BankServer.ownAccount(c, str(j, "accountNumber"));
        q.bankName = r.bankName;
        q.toAccount = r.account;
        q.toName = r.name;
        q.target = r.target;
        q.amount = TransferEndpoints.amountOf(j);
        q.description = str(j, "description");
        if (q.target == q.from) {
            throw new BankServer.Refusal("IB-1055", "Rekening tujuan sama dengan rekening sumber");
        }
        TransferEndpoints.covers(q.from, q.amount, seed.fee);
        String id = "BF" + c.customerId + String.format("%06d", nextId++);
        inquiries.put(id, q);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", "Transfer BI-FAST"));
        rows.add(row("Rekening Sumber", q.from.number));
        if ("A7".equals(type)) rows.add(row("Proxy", str(j, "receiverProxyValue")));
        rows.add(row("Bank Tujuan", q.bankName));
        rows.add(row("Rekening Tujuan", q.toAccount));
        rows.add(row("Nama Penerima", q.toName));
        rows.add(row("Nominal", "IDR " + BankServer.amount(q.amount)));
        rows.add(row("Biaya", "IDR " + BankServer.amount(seed.fee)));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("inquiryData", id);
        reply.put("keyValueList", new Gson().toJson(rows));
        return reply;
    }

    private Object transfer(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        Inquiry q = inquiries.get(str(json(f), "inquiryData"));
        if (q == null || q.customerId != c.customerId) {
            throw new BankServer.Refusal("IB-1064", "Data transaksi tidak ditemukan, ulangi transaksi");
        }
        TransferEndpoints.covers(q.from, q.amount, seed.fee);
        inquiries.values().remove(q);
        String ref = String.valueOf(System.currentTimeMillis() % 1000000000000L);
        server.debit(q.from, q.amount, "BI-FAST " + q.bankName + " " + q.toAccount, ref);
        server.debit(q.from, seed.fee, "BIAYA BI-FAST", ref);
        if (q.target != null) {
            q.target.balance += q.amount;
            ledger.post(q.target, "C", q.amount, "BI-FAST DARI " + q.from.number + " " + c.name, ref);
        }
        ledger.addLastTransaction(c, "TRANSFER", q.transactionType, q.toName, q.bankName + " - " + q.toAccount,
                "IDR " + BankServer.amount(q.amount));
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", "Transfer BI-FAST Berhasil"));
        rows.add(row("No. Referensi", ref));
        rows.add(row("Rekening Sumber", q.from.number));
        rows.add(row("Bank Tujuan", q.bankName));
        rows.add(row("Rekening Tujuan", q.toAccount));
        rows.add(row("Nama Penerima", q.toName));
        rows.add(row("Nominal", "IDR " + BankServer.amount(q.amount)));
        rows.add(row("Biaya", "IDR " + BankServer.amount(seed.fee)));
        rows.add(row("Keterangan", q.description == null || q.description.isEmpty() ? "-" : q.description));
        return rows;
    }
}
