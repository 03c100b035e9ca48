package com.elrobex.bankntt.mb.nttmobile.onboarding.room;

import e.w.c_2;

import java.util.HashMap;
import java.util.Set;

public final class Database_Impl extends Database {



    @Override
    public c_2 c() {
        // Both maps stay empty at capacity 0; only "notification" is named.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new c_2(this, _shadowTablesMap, _viewTables, "notification");
    }
}
