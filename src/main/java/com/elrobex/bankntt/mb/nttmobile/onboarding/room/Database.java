/*
 * Abstract Room database with no DAO accessors; Database_Impl implements it.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.room;

import androidx.room.RoomDatabase;

public abstract class Database extends RoomDatabase {
}
