/*
 * A fragment that inflates fragment_second and navigates to the FirstFragment destination when
 * button_detail is clicked.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.navigation.fragment.NavHostFragment;

public class SecondFragment extends Fragment {

    /**
     * Passes false, so the inflated view is not attached to container here; the fragment manager
     * adds it.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the NavController of the NavHostFragment that holds this fragment, so the
                // id must exist in its graph.
                NavHostFragment.findNavController(SecondFragment.this).navigate(R.id.FirstFragment);
            }
        });
    }
}
