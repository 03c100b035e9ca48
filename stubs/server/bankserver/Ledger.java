/*
 * Bank-server stand-in (not part of the app): the in-memory ledger behind BankServer, seeded from
 * bank-seed.json. Customers with their credentials, PIN and accounts; devices activated per
 * customer; sessions; banners; postings.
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
        public List<Map<String, String>> lastTransactions = new ArrayList<>();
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
            if (c.lastTransactions == null) c.lastTransactions = new ArrayList<>();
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
