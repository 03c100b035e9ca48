package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search;

/**
 * The same picker as {@link SearchActivity}, used for the regency ("Daerah Tingkat") list.
 */
public class Search2Activity extends SearchActivity {
}
