/*
 * Base for list screens: it plays one pair of transition animations on opening and another on
 * back, and finishes the activity after the default back handling.
 */
package app.ui.base;

import android.app.ListActivity;
import android.os.Bundle;

public class BaseListActivity extends ListActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(2130772017, 2130772020);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getClass().getName();
        overridePendingTransition(2130772018, 2130772019);
    }
}
