/*
 * Inflates the licences layout and has no logic beyond that, so changes to its content belong in
 * the layout resource.
 */
package com.bravovex.kitabe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Lists the libraries the app uses with their licences.
 */
public class fragment_licenses extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_licenses, container, false);
    }
}
