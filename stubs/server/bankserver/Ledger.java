/*
 * Bank-server stand-in (not part of the app): the in-memory ledger behind BankServer, seeded from
 * bank-seed.json. Customers with their credentials, PIN and accounts; devices activated per
 * customer; sessions; banners; postings; saved favourites.
 */
package bankserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ledger {

    public static class Account {
        public String type;
        public long id;
        public String number;
        public String product;
        public String currency;
        public long balance;
    }

    public static class Customer {
        public long customerId;
        public String username;
        public String password;
        public String name;
        public String phone;
        public String email;
        public String cif;
        public List<Account> accounts = new ArrayList<>();
        /** deviceId -> the activation code the device was activated with */
        public Map<String, String> devices = new HashMap<>();
        /** deviceId -> md5(mobile PIN + device id), set at activation */
        public Map<String, String> pinHashes = new HashMap<>();
        public String pendingActivationCode;
        /** deviceId -> last token counter accepted */
        public Map<String, Long> tokenCounters = new HashMap<>();
        public List<Map<String, String>> lastTransactions = new ArrayList<>();
        /** Transfers the bank makes later (TransferEndpoints.schedule). */
        public List<Map<String, String>> standingOrders = new ArrayList<>();
    }

    public static class Banner {
        public String imageName;
        public String url;
    }

    static class Seed {
        List<Customer> customers;
        List<Banner> banners;
    }

    public final List<Customer> customers;
    public final List<Banner> banners;
    /** sessionId -> customer */
    public final Map<String, Customer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Ledger(Seed seed) {
        customers = seed.customers;
        banners = seed.banners;
        for (Customer c : customers) {
            if (c.devices == null) c.devices = new HashMap<>();
            if (c.pinHashes == null) c.pinHashes = new HashMap<>();
            if (c.tokenCounters == null) c.tokenCounters = new HashMap<>();
            if (c.lastTransactions == null) c.lastTransactions = new ArrayList<>();
            if (c.standingOrders == null) c.standingOrders = new ArrayList<>();
        }
    }

    public static Ledger fromSeed() {
        InputStream in = Ledger.class.getResourceAsStream("/bank-seed.json");
        if (in == null) {
            throw new IllegalStateException("bank-seed.json not on the class path");
        }
        return new Ledger(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
    }

    public synchronized Customer byUsername(String username) {
        for (Customer c : customers) {
            if (c.username.equalsIgnoreCase(username == null ? "" : username.trim())) return c;
        }
        return null;
    }

    public synchronized Customer byId(long id) {
        for (Customer c : customers) {
            if (c.customerId == id) return c;
        }
        return null;
    }

    /** Any customer's account with this number, or null. */
    public synchronized Account account(String number) {
        for (Customer c : customers) {
            for (Account a : c.accounts) {
                if (a.number.equals(number)) return a;
            }
        }
        return null;
    }

    public synchronized Customer owner(Account account) {
        for (Customer c : customers) {
            if (c.accounts.contains(account)) return c;
        }
        return null;
    }

    /** Records a transaction for the home screen's last-transaction tabs (type TRANSFER/PURCHASE/PAYMENT). */
    public synchronized void addLastTransaction(Customer c, String type, String transactionType, String title, String subtitle, String description) {
        Map<String, String> t = new HashMap<>();
        t.put("type", type);
        t.put("transactionType", transactionType);
        t.put("title", title);
        t.put("subtitle", subtitle);
        t.put("description", description);
        c.lastTransactions.add(t);
    }

    /** One movement of money on an account, as the statement lists it (indicator "D" debit, "C" credit). */
    public static class Posting {
        public long id;
        public String accountNumber;
        public java.time.LocalDateTime date;
        public String indicator;
        public long amount;
        public String name;
        public String reference;
        public long runningBalance;
    }

    /** The posting journal of all accounts, oldest first. */
    public final List<Posting> postings = new ArrayList<>();

    /**
     * Records a movement that has already been applied to the account's balance (BankServer.debit,
     * or a credit by the caller); the running balance is the balance after it.
     */
    public synchronized Posting post(Account account, String indicator, long amount, String name, String reference) {
        Posting p = new Posting();
        p.id = 900000 + postings.size() + 1;
        p.accountNumber = account.number;
        p.date = java.time.LocalDateTime.now();
        p.indicator = indicator;
        p.amount = amount;
        p.name = name;
        p.reference = reference;
        p.runningBalance = account.balance;
        postings.add(p);
        return p;
    }

    /**
     * A saved favourite of a payment or a purchase. Both kinds share this list and its ids, as the
     * app deletes either through payment/deleteRegisterPost.
     */
    public static class Favourite {
        public long id;
        public long customerId;
        public String transactionType;
        public String billerName;
        public String customerReference;
        public String data1, data2, data3, data4, data5;
    }

    public final List<Favourite> favourites = new ArrayList<>();
    private long nextFavouriteId = 1;

    /** A new favourite of the customer with the next id; the caller fills it and adds it to favourites. */
    public synchronized Favourite newFavourite(Customer c, String transactionType) {
        Favourite f = new Favourite();
        f.id = nextFavouriteId++;
        f.customerId = c.customerId;
        f.transactionType = transactionType;
        return f;
    }

    public synchronized String newSession(Customer c) {
        String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.values().remove(c);
        sessions.put(id, c);
        return id;
    }

    public synchronized String newActivationCode(Customer c) {
        c.pendingActivationCode = String.format("%06d", random.nextInt(1000000));
        return c.pendingActivationCode;
    }
}
