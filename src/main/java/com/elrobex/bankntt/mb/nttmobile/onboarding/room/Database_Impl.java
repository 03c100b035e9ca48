/*
 * Implements Database with an open helper at schema version 1 that creates a single notification
 * table keyed by an autoincrement id. The invalidation tracker watches that same table, and
 * clearAllTables deletes all of its rows.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

public final class Database_Impl extends Database {

    /**
     * No entity class exists for the table, so it is created with its key only.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is passed to the callback. onUpgrade is empty, so opening the database with a
        // higher version leaves the existing table unchanged.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The helper is built by the factory from the configuration and uses the configured
        // database name.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables or views are tracked. The table name here must match the one created in
        // onCreate.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, since the DELETE runs synchronously on the
        // writable database.
        super.assertNotMainThread();
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `notification`");
    }
}
