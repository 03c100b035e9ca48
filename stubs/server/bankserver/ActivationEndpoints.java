/*
 * Bank-server stand-in (not part of the app): activation of the app with an account number and a
 * phone number ("Aktivasi") and self-registration ("Registrasi").
 *
 * - administration/activation: account and phone arrive AES-encrypted under md5(last 5 + first 5
 *   characters of the device id); when they belong to one ledger customer, a 6-digit OTP is made
 *   (the customer's pendingActivationCode, checked by activateCodePost and activateDevice3Post)
 *   and "sent" to the phone (sentOtp). The password posted with activateDevice3Post after such an
 *   activation becomes the customer's password.
 * - validateSelfRegistration: a bank customer without a mobile-banking user (activation-seed.json)
 *   proves the account with phone and ATM PIN (encrypted under md5hex(account number without its
 *   first 3 digits + last 4 digits of the phone)); an OTP is sent, resendRegistrationOtp sends it
 *   again, validateRegistration checks it, and selfRegistrationPost (same device) makes the
 *   customer a ledger customer with the proposed username, the password and the device activated.
 *   The OTP screen's resend link posts administration/activation; during a registration on the
 *   device that sends the registration's OTP again.
 *
 * Tests read the OTPs as the phone would receive them: ActivationEndpoints.of(server).sentOtp.
 */
package bankserver;

import static bankserver.BankServer.required;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ActivationEndpoints {

    static class Candidate {
        long customerId;
        String username;
        String name;
        String phone;
        String email;
        String cif;
        String atmPin;
        List<Ledger.Account> accounts;
    }

    static class Seed {
        List<Candidate> candidates;
    }

    static class Registration {
        String id;
        Candidate candidate;
        String deviceId;
        String otp;
        boolean validated;
    }

    private static final Map<BankServer, ActivationEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** The activation endpoints of a running stand-in (for tests: the OTPs it sent). */
    public static ActivationEndpoints of(BankServer server) {
        return BY_SERVER.get(server);
    }

    /** phone number -> the last OTP sent to it by SMS */
    public final Map<String, String> sentOtp = Collections.synchronizedMap(new HashMap<>());

    private final BankServer server;
    private final Ledger ledger;
    private final AuthEndpoints auth;
    private final List<Candidate> candidates;
    /** deviceId -> the registration under way on that device */
    private final Map<String, Registration> registrations = new HashMap<>();
    /** customers whose next activateDevice3Post sets their password (activated by account and phone) */
    private final Set<Ledger.Customer> settingPassword = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int lastRegistrationId;

    ActivationEndpoints(BankServer server) {
        this.server = server;
        this.ledger = server.ledger;
        this.auth = new AuthEndpoints(server);
        InputStreamReader in = new InputStreamReader(
                ActivationEndpoints.class.getResourceAsStream("/activation-seed.json"), StandardCharsets.UTF_8);
        candidates = new ArrayList<>(new Gson().fromJson(in, Seed.class).candidates);
        BY_SERVER.put(server, this);
    }

    void register() {
        server.route("administration/activation", this::activation);
        server.route("administration/activateDevice3Post", this::activateDevice);
        server.route("administration/validateSelfRegistration", this::validateSelfRegistration);
        server.route("administration/resendRegistrationOtp", this::resendRegistrationOtp);
        server.route("administration/validateRegistration", this::validateRegistration);
        server.route("administration/selfRegistrationPost", this::selfRegistration);
    }

    private Object activation(Map<String, String> f) {
        String deviceId = required(f, "deviceId");
        String key = BankServer.md5(deviceId.substring(deviceId.length() - 5) + deviceId.substring(0, 5));
        String accountNumber = decrypt(key, required(f, "accountNumber"));
        String phone = decrypt(key, required(f, "phone"));
        Registration r = registrations.get(deviceId);
        if (r != null && r.candidate.phone.equals(phone) && hasAccount(r.candidate, accountNumber)) {
            // the OTP screen's resend link during a registration: the registration's OTP again
            sentOtp.put(phone, r.otp);
            return AuthEndpoints.ok();
        }
        Ledger.Account account = ledger.account(accountNumber);
        Ledger.Customer c = account == null ? null : ledger.owner(account);
        if (c == null || !c.phone.equals(phone)) {
            throw new BankServer.Refusal("IB-1021", "Nomor rekening atau nomor HP tidak terdaftar");
        }
        sentOtp.put(c.phone, ledger.newActivationCode(c));
        settingPassword.add(c);
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("customerUsername", c.username);
        customer.put("customerPhone", c.phone);
        customer.put("customerEmail", c.email);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("customer", customer);
        reply.put("accountNumber", accountNumber);
        reply.put("phoneNumber", c.phone);
        return reply;
    }

    /** AuthEndpoints' device activation; after an activation by account and phone it also sets the password. */
    private Object activateDevice(Map<String, String> f) {
        Ledger.Customer c = ledger.byUsername(f.get("username"));
        Object reply = auth.activateDevice(f);
        if (settingPassword.remove(c)) {
            c.password = required(f, "password");
        }
        return reply;
    }

    private Object validateSelfRegistration(Map<String, String> f) {
        String deviceId = required(f, "deviceId");
        String accountNumber = required(f, "accountNumber");
        String phone = required(f, "phone");
        Candidate candidate = null;
        for (Candidate c : candidates) {
            for (Ledger.Account a : c.accounts) {
                if (a.number.equals(accountNumber)) candidate = c;
            }
        }
        if (candidate == null) {
            String message = ledger.account(accountNumber) != null
                    ? "Rekening sudah terdaftar di mobile banking"
                    : "Nomor rekening atau nomor HP tidak terdaftar";
            throw new BankServer.Refusal("IB-1021", message);
        }
        if (!candidate.phone.equals(phone)) {
            throw new BankServer.Refusal("IB-1021", "Nomor rekening atau nomor HP tidak terdaftar");
        }
        String key = BankServer.md5(accountNumber.substring(3) + phone.substring(phone.length() - 4));
        if (!candidate.atmPin.equals(decrypt(key, required(f, "atmPin")))) {
            throw new BankServer.Refusal("IB-1022", "PIN ATM salah");
        }
        Registration r = new Registration();
        r.id = "REG" + (++lastRegistrationId);
        r.candidate = candidate;
        r.deviceId = deviceId;
        r.otp = String.format("%06d", random.nextInt(1000000));
        registrations.put(deviceId, r);
        sentOtp.put(phone, r.otp);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accountNumber", accountNumber);
        reply.put("phoneNumber", phone);
        reply.put("username", candidate.username);
        reply.put("id", r.id);
        reply.put("deviceId", deviceId);
        return reply;
    }

    private Object resendRegistrationOtp(Map<String, String> f) {
        Registration r = registrations.get(required(f, "deviceId"));
        if (r == null || !r.candidate.phone.equals(f.get("phone")) || !hasAccount(r.candidate, f.get("accountNumber"))) {
            throw new BankServer.Refusal("IB-1024", "Data registrasi tidak ditemukan");
        }
        sentOtp.put(r.candidate.phone, r.otp);
        return AuthEndpoints.ok();
    }

    private Object validateRegistration(Map<String, String> f) {
        String code = required(f, "activationCode");
        JsonObject json = JsonParser.parseString(required(f, "json")).getAsJsonObject();
        Registration r = json.has("deviceId") ? registrations.get(json.get("deviceId").getAsString()) : null;
        if (r == null || !json.has("id") || !r.id.equals(json.get("id").getAsString())) {
            throw new BankServer.Refusal("IB-1024", "Data registrasi tidak ditemukan");
        }
        if (!r.otp.equals(code)) {
            throw new BankServer.Refusal("IB-1020", "Kode OTP salah");
        }
        r.validated = true;
        return AuthEndpoints.ok();
    }

    private Object selfRegistration(Map<String, String> f) {
        String deviceId = required(f, "deviceId");
        Registration r = registrations.get(deviceId);
        if (r == null || !r.validated) {
            throw new BankServer.Refusal("IB-1024", "Data registrasi tidak ditemukan");
        }
        Candidate k = r.candidate;
        Ledger.Customer c = new Ledger.Customer();
        c.customerId = k.customerId;
        c.username = k.username;
        c.password = required(f, "password");
        c.name = k.name;
        c.phone = k.phone;
        c.email = k.email;
        c.cif = k.cif;
        c.accounts = new ArrayList<>(k.accounts);
        c.devices.put(deviceId, r.otp);
        c.pinHashes.put(deviceId, required(f, "hashMobilePin"));
        ledger.customers.add(c);
        candidates.remove(k);
        registrations.remove(deviceId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userId", c.customerId);
        return reply;
    }

    private static boolean hasAccount(Candidate c, String number) {
        for (Ledger.Account a : c.accounts) {
            if (a.number.equals(number)) return true;
        }
        return false;
    }

    /** Reverses the app's AppUtils.encryptAes (AES/ECB/PKCS5 under the MD5 of the key text, Base64). */
    static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BankServer.Refusal("IB-0001", "Data tidak dapat dibaca");
        }
    }
}
