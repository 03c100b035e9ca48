/*
 * Hosts the first page of a navigation graph, moving to the second page through a graph action
 * when its button is tapped.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Inflates fragment_first. Its button passes this fragment and the
 * action_FirstFragment_to_SecondFragment id to the NavController.
 */
public class FirstFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    /**
     * The listener is attached after inflation, when the button exists in the view tree.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.button_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // findNavController needs this fragment to be inside a NavHostFragment, and
                // navigate needs the action id to be in the current graph.
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });
    }
}
