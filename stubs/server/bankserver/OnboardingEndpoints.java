/*
 * Bank-server stand-in (not part of the app): online account opening under /oob/rest/onboarding/.
 * One application record per phone number moves through the steps: requestOtpPost keeps a fresh
 * OTP (readable by tests through otpFor), validateOtpPost opens the record, the ID card (photo or
 * NIK) is looked up in the population seed of onboarding-seed.json, the selfie returns that
 * population record, and the residential, income, branch, credential and interview posts fill the
 * record in. Lists (regencies of getBirthPlace, jobs, incomes, educations) come from the same seed;
 * the region lists and postal codes from its population records.
 */
package bankserver;

import static bankserver.BankServer.required;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class OnboardingEndpoints {

    static class Seed {
        List<Map<String, String>> population;
        List<String> regencies;
        List<Map<String, String>> jobs;
        List<Map<String, String>> incomes;
        List<Map<String, String>> educations;
    }

    /** An application in progress; step is the last step the server accepted. */
    public static class Application {
        public String id;
        public String applicationId;
        public String phoneNumber;
        public String email;
        public String step = "OTP";
        public Map<String, String> person;
        public byte[] idCard;
        public byte[] selfie;
        public String residential;
        public String income;
        public String branch;
        public String credential;
        public String interview;
    }

    /** The stand-in of the server this class registers on (to read applications and OTPs). */
    public static OnboardingEndpoints last;

    private final BankServer server;
    private final Seed seed;
    private final Random random = new Random();
    private final Map<String, String> otps = new LinkedHashMap<>();
    public final Map<String, Application> applications = new LinkedHashMap<>();
    private int counter = 100;

    OnboardingEndpoints(BankServer server) {
        this.server = server;
        InputStream in = OnboardingEndpoints.class.getResourceAsStream("/onboarding-seed.json");
        if (in == null) {
            throw new IllegalStateException("onboarding-seed.json not on the class path");
        }
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        last = this;
    }

    void register() {
        server.route("onboarding/requestOtpPost", this::requestOtp);
        server.route("onboarding/validateOtpPost", this::validateOtp);
        server.route("onboarding/checkOnboardingPost", this::check);
        server.route("onboarding/uploadIdCard2", this::uploadIdCard);
        server.route("onboarding/uploadIdCardPost", this::uploadIdCard);
        server.route("onboarding/inputNikPost", this::inputNik);
        server.route("onboarding/uploadSelfiePost", this::uploadSelfie);
        server.route("onboarding/getBirthPlace", f -> list(f, seed.regencies));
        server.route("onboarding/getProvincePost", f -> regions(f, 0, "PILIH PROVINSI"));
        server.route("onboarding/getKabkotaPost", f -> regions(f, 1, "PILIH KABUPATEN/KOTA"));
        server.route("onboarding/getKecamatanPost", f -> regions(f, 2, "PILIH KECAMATAN"));
        server.route("onboarding/getKelurahanPost", f -> regions(f, 3, "PILIH KELURAHAN"));
        server.route("onboarding/getKodeposPost", this::postalCodes);
        server.route("onboarding/getJobListPost", f -> list(f, seed.jobs));
        server.route("onboarding/getIncomeListPost", f -> list(f, seed.incomes));
        server.route("onboarding/getEducationListPost", f -> list(f, seed.educations));
        server.route("onboarding/updateResidentialPost", f -> update(f, "RESIDENTIAL"));
        server.route("onboarding/updateIncomePost", f -> update(f, "INCOME"));
        server.route("onboarding/updateBranch", f -> update(f, "BRANCH"));
        server.route("onboarding/inputCredentialPost", f -> update(f, "CREDENTIAL"));
        server.route("onboarding/videoCallInterviewPost", f -> update(f, "INTERVIEW"));
    }

    /** The OTP last sent to this phone number (what the customer reads in the SMS). */
    public synchronized String otpFor(String phoneNumber) {
        return otps.get(phoneNumber);
    }

    public synchronized Application byPhone(String phoneNumber) {
        for (Application a : applications.values()) {
            if (a.phoneNumber.equals(phoneNumber)) return a;
        }
        return null;
    }

    /** A success reply carries no errorCode key: the app's form posts take any errorCode as an error. */
    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("message", "SUCCESS");
        return m;
    }

    private synchronized Object requestOtp(Map<String, String> f) {
        required(f, "deviceId");
        String phone = required(f, "phoneNumber");
        if (!phone.startsWith("08") || phone.length() < 10) {
            throw new BankServer.Refusal("OB-0002", "Nomor ponsel tidak valid");
        }
        otps.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    private synchronized Object validateOtp(Map<String, String> f) {
        String phone = required(f, "phoneNumber");
        String otp = otps.get(phone);
        if (otp == null || !otp.equals(f.get("token"))) {
            throw new BankServer.Refusal("OB-0003", "Kode OTP salah");
        }
        otps.remove(phone);
        Application a = byPhone(phone);
        if (a == null) {
            a = new Application();
            counter++;
            a.id = String.valueOf(counter);
            a.applicationId = "OB" + (20260000 + counter);
            a.phoneNumber = phone;
            applications.put(a.id, a);
        }
        a.email = f.get("email");
        a.step = "ID_CARD";
        Map<String, Object> m = ok();
        m.put("id", a.id);
        m.put("applicationId", a.applicationId);
        return m;
    }

    private Application application(Map<String, String> f, String idName, String appName) {
        Application a = applications.get(f.get(idName));
        if (a == null || !a.applicationId.equals(f.get(appName))) {
            throw new BankServer.Refusal("OB-0004", "Pengajuan tidak ditemukan");
        }
        return a;
    }

    private synchronized Object check(Map<String, String> f) {
        Application a = application(f, "id", "applicationId");
        Map<String, Object> m = ok();
        // The step to continue at, numbered as the app's input screen orders its steps.
        m.put("currentStep", java.util.Arrays.asList("OTP", "", "ID_CARD", "SELFIE", "BIODATA", "RESIDENTIAL", "INCOME",
                "BRANCH", "", "", "CREDENTIAL", "INTERVIEW").indexOf(a.step));
        m.put("currentState", a.step);
        m.put("json", a.person == null ? "" : new Gson().toJson(a.person));
        return m;
    }

    private Map<String, Object> face(Application a) {
        Map<String, Object> m = ok();
        m.put("status", 1);
        m.put("nik", a.person.get("nik"));
        m.put("name", a.person.get("name"));
        m.put("faceImage", "");
        return m;
    }

    /**
     * The KTP photo: the face is cut from the right part of the card, where a KTP has its photo
     * (status 1); a file that is no image gives status 0, take the photo again. Reading the card's
     * text is the server's OCR, which the stand-in has not: it takes the first population record.
     */
    private synchronized Object uploadIdCard(Map<String, String> f) {
        Application a = application(f, "param1", "param2");
        byte[] photo = Base64.getDecoder().decode(required(f, "fileUpload1"));
        a.idCard = photo;
        try {
            BufferedImage card = ImageIO.read(new ByteArrayInputStream(photo));
            if (card == null) {
                Map<String, Object> m = ok();
                m.put("status", 0);
                return m;
            }
            a.person = seed.population.get(0);
            a.step = "SELFIE";
            int w = card.getWidth(), h = card.getHeight();
            ByteArrayOutputStream face = new ByteArrayOutputStream();
            ImageIO.write(card.getSubimage(w * 2 / 3, h / 5, w / 4, h * 3 / 5), "jpg", face);
            Map<String, Object> m = face(a);
            m.put("faceImage", Base64.getEncoder().encodeToString(face.toByteArray()));
            return m;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized Object inputNik(Map<String, String> f) {
        Application a = application(f, "id", "applicationId");
        String nik = required(f, "nik");
        for (Map<String, String> p : seed.population) {
            if (p.get("nik").equals(nik)) {
                a.person = p;
                a.step = "SELFIE";
                return face(a);
            }
        }
        throw new BankServer.Refusal("OB-0005", "NIK tidak terdaftar");
    }

    private synchronized Object uploadSelfie(Map<String, String> f) {
        Application a = application(f, "param1", "param2");
        if (a.person == null) {
            throw new BankServer.Refusal("OB-0006", "Foto KTP belum diunggah");
        }
        a.selfie = Base64.getDecoder().decode(required(f, "fileUpload1"));
        a.step = "BIODATA";
        Map<String, Object> m = ok();
        m.putAll(a.person);
        return m;
    }

    private static final String[] REGION_KEYS = {"provice", "city", "district", "village"};
    private static final String[] REGION_FIELDS = {"provinsi", "kabkota", "kecamatan"};

    /**
     * The names of one region level (province, regency/city, district, village) inside the upper
     * levels chosen, from the population records. The list opens with its heading, which the app
     * does not offer.
     */
    private synchronized Object regions(Map<String, String> f, int level, String heading) {
        java.util.Set<String> names = new java.util.TreeSet<>();
        for (Map<String, String> p : seed.population) {
            boolean inside = true;
            for (int i = 0; i < level; i++) {
                inside &= p.get(REGION_KEYS[i]).equals(f.get(REGION_FIELDS[i]));
            }
            if (inside) {
                names.add(p.get(REGION_KEYS[level]));
            }
        }
        List<String> list = new java.util.ArrayList<>();
        list.add(heading);
        list.addAll(names);
        return new Gson().toJson(list);
    }

    /** Postal codes of the population records in this province, city, district and village. */
    private synchronized Object postalCodes(Map<String, String> f) {
        java.util.Set<String> codes = new java.util.TreeSet<>();
        for (Map<String, String> p : seed.population) {
            if (p.get("provice").equals(f.get("provinsi")) && p.get("city").equals(f.get("kabkota"))
                    && p.get("district").equals(f.get("kecamatan")) && p.get("village").equals(f.get("kelurahan"))) {
                codes.add(p.get("postalCode"));
            }
        }
        if (codes.isEmpty()) {
            throw new BankServer.Refusal("OB-0007", "Kodepos tidak ditemukan");
        }
        return new Gson().toJson(codes);
    }

    private synchronized Object list(Map<String, String> f, List<?> items) {
        application(f, "id", "applicationId");
        return new Gson().toJson(items);
    }

    private synchronized Object update(Map<String, String> f, String step) {
        Application a = application(f, "id", "applicationId");
        String json = required(f, "json");
        switch (step) {
            case "RESIDENTIAL": a.residential = json; break;
            case "INCOME": a.income = json; break;
            case "BRANCH": a.branch = json; break;
            case "CREDENTIAL": a.credential = json; break;
            default: a.interview = json; break;
        }
        a.step = step;
        return ok();
    }
}
