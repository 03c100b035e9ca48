/*
 * Keeps a single-row SQLite table for the device's activation and offers typed reads and updates
 * of it. Every query and update targets id 1, which onCreate inserts, so updates always find a row
 * and never add one. The constructor opens the database for writing, and it stays in database for
 * the object's life.
 */
package app.listing.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.IdentityRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's own record of its activation, kept in SQLite: the customer id and name, the
 * encrypted soft-token key, the token counter and the device status. One row, id 1.
 */
public class LocalRecordStore {

    public static final String DB_NAME = "local_record.db";
    public static final String TABLE = "identity";

    public SQLiteOpenHelper helper;
    public SQLiteDatabase database;

    public LocalRecordStore(Context context) {
        // The database is at version 1 with an empty onUpgrade, so the schema is only ever created
        // and never migrated.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, customer_id INTEGER,"
                        + " counter INTEGER NOT NULL DEFAULT 0, secret_key TEXT, device_id TEXT,"
                        + " short_device_id TEXT, status INTEGER NOT NULL DEFAULT 0)");
                // Seeding row 1 here lets every later update by id succeed; without the row, those
                // updates would change nothing.
                db.execSQL("INSERT INTO " + TABLE + " (id) VALUES (1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database here runs onCreate on first use, on the caller's thread.
        database = helper.getWritableDatabase();
    }

    /**
     * name = customer name, minAmount = customer id (null until the device is activated),
     * maxAmount = token counter.
     */
    public IdentityRecord loadRecord() {
        IdentityRecord record = new IdentityRecord();
        Cursor c = database.rawQuery("SELECT name, customer_id, counter FROM " + TABLE + " WHERE id = ?", new String[]{"1"});
        try {
            // With no row, nothing is copied and the new record is returned as it was made.
            if (c.moveToFirst()) {
                record.name = c.getString(0);
                // isNull is checked because getLong reads a NULL column as 0, which would hide
                // that the customer id was never set.
                record.minAmount = c.isNull(1) ? null : c.getLong(1);
                // The counter column is NOT NULL with a default of 0, so getLong here never meets
                // NULL.
                record.maxAmount = c.getLong(2);
            }
        } finally {
            c.close();
        }
        return record;
    }

    public IdentityRecord loadIdentity() {
        return loadRecord();
    }

    /** The token counter. */
    public Long getStoredValue() {
        // Runs the full three-column query and keeps only the counter.
        return loadRecord().maxAmount;
    }

    public void updateStoredValue(long value) {
        ContentValues values = new ContentValues();
        values.put("counter", value);
        // Overwrites the counter on row 1 with the given value, without checking it against the
        // old one.
        database.update(TABLE, values, "id = ?", new String[]{"1"});
    }

    /** Stores the activation: customer id, encrypted key, device ids; the status becomes active. */
    public void saveActivation(Long customerId, String name, String secretKey, String deviceId, String shortDeviceId) {
        ContentValues values = new ContentValues();
        values.put("customer_id", customerId);
        values.put("name", name);
        values.put("secret_key", secretKey);
        values.put("device_id", deviceId);
        values.put("short_device_id", shortDeviceId);
        // Activation always restarts the counter at 0 and sets status to 1. A null customerId is
        // stored as NULL.
        values.put("status", 1);
        values.put("counter", 0);
        database.update(TABLE, values, "id = ?", new String[]{"1"});
    }

    /** The encrypted soft-token key, or null before activation. */
    public String getSecretKey() {
        Cursor c = database.rawQuery("SELECT secret_key FROM " + TABLE + " WHERE id = ?", new String[]{"1"});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** status (int), device_id, short_device_id, customer_User_Id. */
    public Map<String, Object> getStatusMap() {
        // If row 1 is missing, the map comes back empty rather than holding null entries.
        Map<String, Object> map = new HashMap<String, Object>();
        Cursor c = database.rawQuery("SELECT status, device_id, short_device_id, customer_id FROM " + TABLE + " WHERE id = ?", new String[]{"1"});
        try {
            if (c.moveToFirst()) {
                map.put("status", c.getInt(0));
                map.put("device_id", c.getString(1));
                map.put("short_device_id", c.getString(2));
                // The key differs from the column name, and the id becomes a decimal string, so
                // 12345 turns into "12345". A NULL id stays null.
                map.put("customer_User_Id", c.isNull(3) ? null : String.valueOf(c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return map;
    }
}
