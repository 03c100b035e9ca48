/*
 * Bank-server stand-in (not part of the app): account settings and the ATM/branch locator.
 * administration/changeCustomerPost changes the customer's password (operation 3) or this
 * device's mobile PIN hash md5(PIN + device id) (operation 4) in the ledger; location/nearestPost
 * lists the seeded ATMs (locationTypeId 2), branches (1) or account-opening branches (3, with their
 * branchCode) of settings-seed.json, nearest first
 * from the posted point.
 */
package bankserver;

import static bankserver.BankServer.required;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SettingsEndpoints {

    static class Place {
        long id;
        int locationTypeId;
        String description;
        String street;
        String city;
        String province;
        String branchCode;
        double latitude;
        double longitude;
    }

    static class Seed {
        List<Place> locations;
    }

    private final BankServer server;
    private final List<Place> places;

    SettingsEndpoints(BankServer server) {
        this.server = server;
        InputStream in = SettingsEndpoints.class.getResourceAsStream("/settings-seed.json");
        if (in == null) {
            throw new IllegalStateException("settings-seed.json not on the class path");
        }
        places = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class).locations;
        for (int i = 0; i < places.size(); i++) places.get(i).id = i + 1;
    }

    void register() {
        server.route("administration/changeCustomerPost", this::change);
        server.route("location/nearestPost", this::nearest);
    }

    private Object change(Map<String, String> f) {
        Ledger.Customer c = server.session(f);
        String operation = required(f, "operation");
        String oldValue = required(f, "oldValue");
        String newValue = required(f, "newValue");
        String description;
        if ("3".equals(operation)) {
            if (!c.password.equals(oldValue)) {
                throw new BankServer.Refusal("IB-1005", "Password lama salah");
            }
            c.password = newValue;
            description = "Password Anda berhasil diubah. Gunakan password baru pada login berikutnya.";
        } else if ("4".equals(operation)) {
            String deviceId = required(f, "deviceId");
            if (!oldValue.equals(c.pinHashes.get(deviceId))) {
                throw new BankServer.Refusal("IB-1040", "PIN yang Anda masukkan salah");
            }
            c.pinHashes.put(deviceId, newValue);
            description = "Mobile PIN Anda berhasil diubah.";
        } else {
            throw new BankServer.Refusal("IB-0003", "Operasi tidak dikenal");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("description", description);
        return reply;
    }

    private Object nearest(Map<String, String> f) {
        String deviceId = required(f, "deviceId");
        if (deviceId.length() < 5 || !BankServer.md5(deviceId + deviceId.substring(0, 5)).equals(f.get("securityHash"))) {
            throw new BankServer.Refusal("IB-1011", "Permintaan tidak sah");
        }
        String type = required(f, "locationTypeId");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(required(f, "latitude"));
            lng = Double.parseDouble(required(f, "longitude"));
        } catch (NumberFormatException e) {
            throw new BankServer.Refusal("IB-0003", "Lokasi tidak valid");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place p : places) {
            if (!String.valueOf(p.locationTypeId).equals(type)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", p.id);
            row.put("description", p.description);
            row.put("street", p.street);
            row.put("city", p.city);
            row.put("province", p.province);
            if (p.branchCode != null) row.put("branchCode", p.branchCode);
            row.put("latitude", p.latitude);
            row.put("longitude", p.longitude);
            row.put("distance", Math.round(kilometres(lat, lng, p.latitude, p.longitude) * 100) / 100.0);
            list.add(row);
        }
        list.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        return list;
    }

    /** Great-circle distance (haversine, earth radius 6371 km). */
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
