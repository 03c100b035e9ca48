/*
 * Shows a one-line text field above a list built from the "searchList" extra. The list narrows as
 * the user types, and the tapped text is returned. onCreate builds the views in code and fills the
 * adapter from a copy of searchList. searchList therefore stays the full source that filter
 * rescans on every edit, while the adapter holds only the current matches. A tap reads its item
 * from the adapter, not from searchList, so the position always refers to what is on screen.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Picker over a list of texts (extras "title" and "searchList"). The field above the list filters
 * it; the chosen text goes back as the extra "searched" with RESULT_OK.
 */
public class SearchActivity extends BaseActivity {
    public ArrayList<String> searchList;
    public ArrayAdapter<String> adapter;
    public EditText searchField;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // A missing extra becomes an empty list, so filter can loop over it without a null check
        // and simply shows nothing.
        searchList = getIntent().getStringArrayListExtra("searchList");
        if (searchList == null) {
            searchList = new ArrayList<>();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(this);
        searchField.setSingleLine(true);
        searchField.setHint(getIntent().getStringExtra("title"));
        layout.addView(searchField);
        listView = new ListView(this);
        layout.addView(listView);
        setContentView(layout);

        // The copy matters: ArrayAdapter.clear and add change the list they were given, so handing
        // it searchList itself would empty the source on the first filter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(searchList));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("searched", adapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    public void filter(String text) {
        // Matching is a case-insensitive substring test on the trimmed query. A blank query
        // becomes "" and matches every item; " Ka " becomes "ka" and keeps "Kabupaten".
        String query = text.trim().toLowerCase();
        adapter.clear();
        for (String item : searchList) {
            if (item.toLowerCase().contains(query)) {
                adapter.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
