/*
 * Bank-server stand-in (not part of the app): loans. Loan products with rates, cities, branches,
 * purposes, regions and merchants come from loan-seed.json; simulations, plafonds and installments
 * are computed from the posted salary, deductions, rate and term (flat, effective/annuity and
 * sliding/declining, as the reply fields name them); kiosk applications (createAppLosPost) and
 * digital loans (createPidLostPost ... createPswLoanPost) are stored with a reference and a status
 * and listed by the status endpoints. Uploaded photos are kept with their application; the
 * agreement link (downloadAkadPost?nik=) serves a plain HTML page made from the application's data.
 */
package bankserver;

import static bankserver.BankServer.required;
import static bankserver.BankServer.row;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoanEndpoints {

    static class Product {
        long id;
        String productCode;
        String productName;
        String rate;
        int maxTerm;
    }

    static class Branch {
        String code;
        String city;
        String desc;
    }

    static class Profile {
        String username;
        String nomorId;
        String birthDate;
        String birthPlace;
        String jenisKelamin;
        String strJenisKelamin;
        String alamat;
        String motherName;
        String npwp;
        String kodeCabang;
        long salary;
        String cardNumber;
        String cardExpiry;
    }

    static class Seed {
        List<Product> products;
        List<Map<String, Object>> cities;
        List<Branch> branches;
        List<Map<String, Object>> purposes;
        List<Map<String, Object>> merchants;
        List<Map<String, Object>> provinces;
        List<Map<String, Object>> regencies;
        List<Map<String, Object>> districts;
        List<Profile> profiles;
    }

    /** A stored loan application (kiosk or digital). */
    static class Application {
        long id;
        String reffNo;
        long customerId;
        boolean digital;
        String product;
        String name;
        String created;
        String status;
        long amount;
        String term;
        String installment;
        JsonObject data;
        String selfie;
        String ktp;
        boolean signed;
        String documentId;
    }

    private final BankServer server;
    private final Seed seed;
    final List<Application> applications = new ArrayList<>();
    private long nextId = 7001;

    LoanEndpoints(BankServer server) {
        this.server = server;
        this.seed = new Gson().fromJson(new InputStreamReader(
                LoanEndpoints.class.getResourceAsStream("/loan-seed.json"), StandardCharsets.UTF_8), Seed.class);
    }

    void register() {
        server.route("loan/getLosType", f -> {
            server.session(f);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Product p : seed.products) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("productCode", p.productCode);
                m.put("productName", p.productName);
                m.put("rate", p.rate);
                list.add(m);
            }
            return list;
        });
        server.route("loan/getLoanType", f -> {
            server.session(f);
            List<Map<String, String>> options = new ArrayList<>();
            for (Product p : seed.products) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("label", p.productName);
                m.put("value", String.valueOf(p.id));
                options.add(m);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("options", options);
            return reply;
        });
        server.route("loan/getCalculateCicilanPost", this::simulate);
        server.route("loan/inquiryCifLoan", this::inquiryCif);
        server.route("loan/getCityList", f -> {
            server.session(f);
            return seed.cities;
        });
        server.route("loan/getBranchList", f -> {
            server.session(f);
            String city = required(f, "cityCode");
            List<Map<String, String>> list = new ArrayList<>();
            for (Branch b : seed.branches) {
                if (b.city.equals(city)) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("code", b.code);
                    m.put("desc", b.desc);
                    list.add(m);
                }
            }
            return list;
        });
        server.route("loan/getJenisKebutuhanPinjaman", f -> {
            server.session(f);
            return seed.purposes;
        });
        server.route("loan/getLoanPurposeListPost", f -> {
            server.session(f);
            return seed.purposes;
        });
        server.route("loan/getMerchantLoanListPost", f -> {
            server.session(f);
            return seed.merchants;
        });
        server.route("loan/getAnotherIncomeDiscount", this::incomeDiscount);
        server.route("loan/plafondCalculatePost", this::plafond);
        server.route("loan/installmentCalculatePost", this::installment);
        server.route("loan/createAppLosPost", this::createKioskApplication);
        server.route("loan/getLoanAllListPost", f -> list(server.session(f), false));
        server.route("loan/getLoanDigitalListPost", f -> list(server.session(f), true));
        server.route("loan/getCekStatusLoanPost", f -> status(f, false));
        server.route("loan/getCekStatusLoanDigitalPost", f -> status(f, true));
        // digital loan (KYC, e-signature)
        server.route("loan/getProvinceLoanPost", f -> seed.provinces);
        server.route("loan/getKabLoanPost", f -> filter(seed.regencies, "mProvinceId", required(f, "provinsi")));
        server.route("loan/getKecamatanLoanPost", f -> filter(seed.districts, "mdistrictId", required(f, "kabkota")));
        server.route("loan/getInstallmentLoanCalculationPost", this::digitalCalculation);
        server.route("loan/createPidLostPost", this::createDigitalApplication);
        server.route("loan/getValidationPswLoan", this::validateCard);
        server.route("loan/uploadSelfieLoanPost", this::uploadSelfie);
        server.route("loan/registerTekenAjaPost", this::registerSignature);
        server.route("loan/getNoticeLoanAll", f -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("noticeDownload", "<p>Dokumen perjanjian kredit akan dikirim ke email Anda untuk ditandatangani secara elektronik.</p>");
            return m;
        });
        server.route("loan/uploadTekenAjaPost", this::uploadAgreement);
        server.route("loan/downloadAkadPost", this::agreement);
        server.route("loan/sendAkadToAdminPost", f -> {
            Application a = byDocument(required(f, "documentId"));
            a.signed = true;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", "OK");
            return m;
        });
        server.route("loan/createPswLoanPost", this::submitDigital);
    }

    // ---------------------------------------------------------------- calculations

    /** Monthly rate from an annual percentage text ("9" -> 0.0075). */
    static double monthly(String annualPercent) {
        return Double.parseDouble(annualPercent.trim()) / 100.0 / 12.0;
    }

    /** Flat: interest on the original amount every month. */
    static long flatInstallment(double amount, double i, int n) {
        return Math.round(amount / n + amount * i);
    }

    /** Effective (annuity): equal installments on the declining balance. */
    static long effectiveInstallment(double amount, double i, int n) {
        if (i == 0) return Math.round(amount / n);
        return Math.round(amount * i / (1 - Math.pow(1 + i, -n)));
    }

    /** Sliding: principal/n plus interest on the declining balance; the average installment. */
    static long slidingInstallment(double amount, double i, int n) {
        return Math.round(amount / n + amount * i * (n + 1) / (2.0 * n));
    }

    static long number(String text) {
        if (text == null || text.trim().isEmpty()) return 0;
        return Math.round(Double.parseDouble(text.trim().replace(",", "")));
    }

    static int term(String text) {
        int n = (int) number(text);
        if (n <= 0) throw new BankServer.Refusal("IB-0003", "Jangka waktu tidak valid");
        return n;
    }

    static JsonObject json(Map<String, String> f) {
        return JsonParser.parseString(required(f, "json")).getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private Product product(String idOrCode) {
        for (Product p : seed.products) {
            if (String.valueOf(p.id).equals(idOrCode) || p.productCode.equalsIgnoreCase(String.valueOf(idOrCode))) {
                return p;
            }
        }
        throw new BankServer.Refusal("IB-0004", "Jenis pinjaman tidak ditemukan");
    }

    private Profile profile(Ledger.Customer c) {
        for (Profile p : seed.profiles) {
            if (p.username.equalsIgnoreCase(c.username)) return p;
        }
        throw new BankServer.Refusal("IB-0002", "Data nasabah tidak ditemukan");
    }

    private Object simulate(Map<String, String> f) {
        server.session(f);
        JsonObject o = json(f);
        Product p = product(str(o, "loanTypeId"));
        long amount = number(str(o, "amount"));
        if (amount <= 0) throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        int n = term(str(o, "term"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("rate", p.rate);
        m.put("angsuran", String.valueOf(flatInstallment(amount, monthly(p.rate), n)));
        return m;
    }

    private Object inquiryCif(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        BankServer.ownAccount(c, required(f, "accountNumber"));
        product(required(f, "jenisPinjaman"));
        Profile p = profile(c);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("cif", c.cif);
        m.put("nomorId", p.nomorId);
        m.put("nama", c.name);
        m.put("birthDate", p.birthDate);
        m.put("birthPlace", p.birthPlace);
        m.put("jenisKelamin", p.jenisKelamin);
        m.put("strJenisKelamin", p.strJenisKelamin);
        m.put("alamat", p.alamat);
        m.put("nomorHp", c.phone);
        m.put("motherName", p.motherName);
        m.put("npwp", p.npwp);
        m.put("kodeCabang", p.kodeCabang);
        return m;
    }

    /** Half of the other income is not counted; the longest term is the product's. */
    private Object incomeDiscount(Map<String, String> f) {
        server.session(f);
        Product p = product(required(f, "jenisPinjaman"));
        long income = number(f.get("income"));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("discount", String.valueOf(income / 2));
        m.put("jangkaWaktuMax", String.valueOf(p.maxTerm));
        return m;
    }

    /**
     * The largest amount whose installment fits in half of the salary left after the deductions,
     * for each way of charging interest.
     */
    private Object plafond(Map<String, String> f) {
        JsonObject o = json(f);
        product(str(o, "jenisPinjaman"));
        double i = monthly(str(o, "sukuBunga"));
        int n = term(str(o, "jangkaWaktu"));
        long capacity = Math.max(0, number(str(o, "penghasilan")) - number(str(o, "jumlahPotongan"))) / 2;
        if (capacity <= 0) throw new BankServer.Refusal("IB-0005", "Penghasilan tidak mencukupi");
        Map<String, Long> m = new LinkedHashMap<>();
        m.put("plafondFlat", round(capacity / (1.0 / n + i)));
        m.put("plafondEfektif", round(i == 0 ? capacity * n : capacity * (1 - Math.pow(1 + i, -n)) / i));
        m.put("plafondSliding", round(capacity / (1.0 / n + i * (n + 1) / (2.0 * n))));
        return m;
    }

    static long round(double v) {
        return (long) Math.floor(v / 1000) * 1000;
    }

    private Object installment(Map<String, String> f) {
        JsonObject o = json(f);
        product(str(o, "jenisPinjaman"));
        double i = monthly(str(o, "sukuBunga"));
        int n = term(str(o, "jangkaWaktu"));
        long amount = number(str(o, "plafond"));
        if (amount <= 0) throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        Map<String, Long> m = new LinkedHashMap<>();
        m.put("angsuranSliding", slidingInstallment(amount, i, n));
        m.put("angsuranEfektif", effectiveInstallment(amount, i, n));
        m.put("angsuranRate", Math.round(amount * i));
        m.put("angsuranFlat", flatInstallment(amount, i, n));
        return m;
    }

    // ---------------------------------------------------------------- applications

    private Application newApplication(Ledger.Customer c, boolean digital, Product p, JsonObject data) {
        Application a = new Application();
        a.id = nextId++;
        a.reffNo = (digital ? "DL" : "LOS") + a.id;
        a.customerId = c.customerId;
        a.digital = digital;
        a.product = p.productName;
        a.name = str(data, "namaLengkap") != null ? str(data, "namaLengkap") : c.name;
        a.created = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"));
        a.status = "Dalam Proses";
        a.amount = number(str(data, "nominalPermohonan"));
        a.term = str(data, "jangkaWaktu");
        a.installment = str(data, "angsuranCicilan");
        a.data = data;
        applications.add(a);
        return a;
    }

    private Object createKioskApplication(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject o = json(f);
        for (String name : new String[] {"nomorIdentitas", "namaLengkap", "nominalPermohonan", "jangkaWaktu", "kodeCabang"}) {
            if (str(o, name) == null || str(o, name).trim().isEmpty()) {
                throw new BankServer.Refusal("IB-0001", "Data " + name + " wajib diisi");
            }
        }
        Product p = product(str(o, "jenisPinjaman"));
        if (number(str(o, "nominalPermohonan")) <= 0) throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        Application a = newApplication(c, false, p, o);
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("Nomor Referensi", a.reffNo));
        rows.add(row("Jenis Pinjaman", a.product));
        rows.add(row("Nama", a.name));
        rows.add(row("Nominal Permohonan", "Rp. " + BankServer.amount(a.amount)));
        rows.add(row("Jangka Waktu", a.term + " bulan"));
        rows.add(row("Angsuran", "Rp. " + BankServer.amount(number(a.installment))));
        rows.add(row("Cabang", str(o, "branchName")));
        rows.add(row("Status", a.status));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("keyValueList", rows);
        return reply;
    }

    private Object list(Ledger.Customer c, boolean digital) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Application a : applications) {
            if (a.customerId != c.customerId || a.digital != digital) continue;
            JsonObject amount = new JsonObject();
            amount.addProperty("nominalPermohonan", String.valueOf(a.amount));
            String freeData;
            if (digital) {
                freeData = amount.toString();
            } else {
                JsonObject wrap = new JsonObject();
                wrap.addProperty("pengajuan", amount.toString());
                freeData = wrap.toString();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("freeData", freeData);
            m.put("product", a.product);
            m.put("id", a.id);
            m.put("created", a.created);
            m.put("name", a.name);
            m.put("status", a.status);
            m.put("reffNo", a.reffNo);
            list.add(m);
        }
        return list;
    }

    /** The branch name the app sent, or else the name of the branch with the code it sent. */
    private String branchName(JsonObject data) {
        if (str(data, "branchName") != null) return str(data, "branchName");
        for (Branch b : seed.branches) {
            if (b.code.equals(str(data, "kodeCabang"))) return b.desc;
        }
        return "";
    }

    private Application own(Ledger.Customer c, String reffNo) {
        for (Application a : applications) {
            if (a.customerId == c.customerId && a.reffNo.equals(reffNo)) return a;
        }
        throw new BankServer.Refusal("IB-0002", "Pengajuan tidak ditemukan");
    }

    private Object status(Map<String, String> f, boolean digital) {
        Application a = own(server.session(f), required(f, "reffNo"));
        if (a.digital != digital || !String.valueOf(a.id).equals(f.get("loanId"))) {
            throw new BankServer.Refusal("IB-0002", "Pengajuan tidak ditemukan");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("#center#", a.status));
        rows.add(row("Nomor Referensi", a.reffNo));
        rows.add(row("Jenis Pinjaman", a.product));
        rows.add(row("Nama", a.name));
        rows.add(row("Tanggal Pengajuan", a.created));
        rows.add(row("Nominal Permohonan", "Rp. " + BankServer.amount(a.amount)));
        rows.add(row("Jangka Waktu", a.term + " bulan"));
        rows.add(row("Cabang", str(a.data, "kodeCabang") + " " + branchName(a.data)));
        if (str(a.data, "tujuanPenggunaan") != null) rows.add(row("Tujuan Penggunaan", str(a.data, "tujuanPenggunaan")));
        rows.add(row("Status", a.status));
        return rows;
    }

    // ---------------------------------------------------------------- digital loan

    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if (String.valueOf(number(String.valueOf(m.get(key)))).equals(String.valueOf(number(value)))) out.add(m);
        }
        return out;
    }

    private Object digitalCalculation(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject o = json(f);
        Product p = product("LN.KK.DL.FLAT");
        Profile profile = profile(c);
        long amount = number(str(o, "nominalPermohonan"));
        if (amount <= 0) throw new BankServer.Refusal("IB-0003", "Nominal tidak valid");
        int n = term(str(o, "jangkaWaktu"));
        if (n > p.maxTerm) throw new BankServer.Refusal("IB-0006", "Jangka waktu maksimal " + p.maxTerm + " bulan");
        double i = monthly(p.rate);
        long angsuran = flatInstallment(amount, i, n);
        long plafond = round(profile.salary / 2 / (1.0 / n + i));
        if (amount > plafond) {
            throw new BankServer.Refusal("IB-0007", "Nominal melebihi plafond Rp. " + BankServer.amount(plafond));
        }
        JsonObject calc = new JsonObject();
        calc.addProperty("angsuran", String.valueOf(angsuran));
        calc.addProperty("plafond", String.valueOf(plafond));
        calc.addProperty("gaji_bersih", String.valueOf(profile.salary));
        calc.addProperty("tenor", String.valueOf(n));
        calc.addProperty("bunga", p.rate);
        calc.addProperty("kd_cab", profile.kodeCabang);
        calc.addProperty("pinjaman", String.valueOf(amount));
        JsonObject los = new JsonObject();
        los.addProperty("ratePenjaminan", "1");
        los.addProperty("biayaPenjaminan", String.valueOf(amount / 100));
        los.addProperty("jenisPekerjaan", "Karyawan");
        los.addProperty("biayaAdmin", "50000");
        los.addProperty("biayaAsuransi", String.valueOf(amount / 200));
        los.addProperty("biayaAdminMaterai", "10000");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("jangkaWaktu", String.valueOf(n));
        m.put("kodeCabang", profile.kodeCabang);
        m.put("accountNumber", str(o, "accountNumber"));
        m.put("tujuanPenggunaan", str(o, "tujuanPenggunaan"));
        m.put("nominalPermohonan", String.valueOf(amount));
        m.put("installmentCalculationData", calc.toString());
        m.put("losAllData", los.toString());
        return m;
    }

    private Object createDigitalApplication(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        JsonObject o = json(f);
        if (str(o, "nomorIdentitas") == null || str(o, "nominalPermohonan") == null) {
            throw new BankServer.Refusal("IB-0001", "Data pengajuan tidak lengkap");
        }
        Application a = newApplication(c, true, product("LN.KK.DL.FLAT"), o);
        a.status = "Menunggu Verifikasi";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reffNo", a.reffNo);
        return m;
    }

    private Object validateCard(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        BankServer.ownAccount(c, required(f, "accountNumber"));
        JsonObject o = json(f);
        Profile p = profile(c);
        if (!p.cardNumber.equals(str(o, "cardNumber")) || !p.cardExpiry.equals(str(o, "expCardDate"))) {
            throw new BankServer.Refusal("IB-1060", "Nomor kartu atau masa berlaku tidak sesuai");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", "SUCCEED");
        m.put("cardNumber", p.cardNumber);
        return m;
    }

    /** The app posts the selfie without its session: the reference and the identity number name the application. */
    private Object uploadSelfie(Map<String, String> f) {
        JsonObject o = json(f);
        Application a = byReference(str(o, "reffNo"), str(o, "nomorIdentitas"));
        a.selfie = required(f, "input");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "SUCCESS");
        m.put("imageId", "IMG-" + a.reffNo);
        return m;
    }

    private Application byReference(String reffNo, String nik) {
        for (Application a : applications) {
            if (a.digital && a.reffNo.equals(reffNo) && String.valueOf(nik).equals(str(a.data, "nomorIdentitas"))) return a;
        }
        throw new BankServer.Refusal("IB-0002", "Pengajuan tidak ditemukan");
    }

    private Application latestDigital(Ledger.Customer c) {
        for (int k = applications.size() - 1; k >= 0; k--) {
            Application a = applications.get(k);
            if (a.customerId == c.customerId && a.digital) return a;
        }
        throw new BankServer.Refusal("IB-0002", "Pengajuan tidak ditemukan");
    }

    /** Posted with the customer id only (no session), like the selfie upload. */
    private Object registerSignature(Map<String, String> f) {
        Ledger.Customer c = server.ledger.byId(number(required(f, "customerId")));
        if (c == null) throw new BankServer.Refusal("IB-0002", "Nasabah tidak ditemukan");
        Application a = latestDigital(c);
        a.selfie = required(f, "input1");
        a.ktp = required(f, "input2");
        a.status = "Menunggu Tanda Tangan";
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "OK");
        m.put("message", "Registrasi tanda tangan elektronik berhasil");
        return m;
    }

    /** The latest digital application of this identity number. */
    private Application latestByNik(String nik) {
        for (int k = applications.size() - 1; k >= 0; k--) {
            Application a = applications.get(k);
            if (a.digital && nik.equals(str(a.data, "nomorIdentitas"))) return a;
        }
        throw new BankServer.Refusal("IB-0002", "Pengajuan tidak ditemukan");
    }

    private Object uploadAgreement(Map<String, String> f) {
        String nik = required(f, "nik");
        Application a = latestByNik(nik);
        a.documentId = "DOC-" + a.reffNo;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("link", server.url() + "/ib/rest/loan/downloadAkadPost?nik=" + nik);
        m.put("documentId", a.documentId);
        return m;
    }

    /** The agreement of the latest digital application of the nik, written from its data. */
    private Object agreement(Map<String, String> f) {
        Application a = latestByNik(required(f, "nik"));
        StringBuilder page = new StringBuilder("<html><body><h3>Perjanjian Kredit ").append(html(a.product))
                .append("</h3><table>");
        String[][] rows = {
                {"Nomor Referensi", a.reffNo},
                {"Nama", a.name},
                {"Nomor Identitas", str(a.data, "nomorIdentitas")},
                {"Alamat", str(a.data, "alamatDomisili")},
                {"Nominal Pinjaman", "Rp. " + BankServer.amount(a.amount)},
                {"Jangka Waktu", a.term + " bulan"},
                {"Suku Bunga", str(a.data, "bunga") + "% per tahun"},
                {"Angsuran per Bulan", "Rp. " + BankServer.amount(number(a.installment))},
                {"Tujuan Penggunaan", str(a.data, "tujuanPenggunaan")},
                {"Tanggal Pengajuan", a.created}};
        for (String[] row : rows) {
            page.append("<tr><td>").append(html(row[0])).append("</td><td>").append(html(row[1])).append("</td></tr>");
        }
        page.append("</table></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page.toString());
    }

    static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Application byDocument(String documentId) {
        for (Application a : applications) {
            if (documentId.equals(a.documentId)) return a;
        }
        throw new BankServer.Refusal("IB-0002", "Dokumen tidak ditemukan");
    }

    private Object submitDigital(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        server.checkToken(c, f);
        JsonObject o = json(f);
        Application a = own(c, str(o, "reffNo"));
        a.status = "Dalam Proses";
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row("Nomor Referensi", a.reffNo));
        rows.add(row("Jenis Pinjaman", a.product));
        rows.add(row("Nama", a.name));
        rows.add(row("Nominal Permohonan", "Rp. " + BankServer.amount(a.amount)));
        rows.add(row("Jangka Waktu", a.term + " bulan"));
        rows.add(row("Status", a.status));
        return rows;
    }
}
