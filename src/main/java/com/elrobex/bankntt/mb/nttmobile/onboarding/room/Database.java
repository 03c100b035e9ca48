package com.elrobex.bankntt.mb.nttmobile.onboarding.room;

import e.w.d_2;

/**
 * Abstract; Database_Impl supplies the concrete c() implementation.
 */
public abstract class Database extends d_2 {
}
