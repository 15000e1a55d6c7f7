/*
 * Shows the about screen. Taps on the license text go to the licenses destination through the
 * navigation controller, and taps on the upgrade button go to the hosting MainActivity.
 * Global.IsProVersion sets visibility twice: once when the view is built and again on every
 * resume. A purchase made while the fragment was away therefore shows when it comes back.
 */
package com.bravovex.kitabe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

public class AboutFragment extends Fragment {

    TextView textViewProVersion;
    Button buttonGoPro;

    @Override
    public void onResume() {
        super.onResume();
        // The button is only ever hidden here and is never made visible again, so it stays gone
        // once the pro flag has been seen.
        if(Global.IsProVersion && buttonGoPro != null)
            buttonGoPro.setVisibility(View.GONE);
        if(textViewProVersion != null)
            textViewProVersion.setVisibility(Global.IsProVersion?View.VISIBLE:View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about,container,false);
        TextView textViewLicenseInfo = view.findViewById(R.id.textViewAbout_LicenseInfo);
        textViewLicenseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(getView()).
                        navigate(R.id.action_fragment_about_to_fragment_licenses);
            }
        });

        buttonGoPro =  view.findViewById(R.id.buttonAbout_GoPro);
        buttonGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               goPro();
            }
        });

        textViewProVersion = view.findViewById(R.id.textViewAbout_ProVersion);
        if(textViewProVersion!=null)
            textViewProVersion.setVisibility(Global.IsProVersion?View.VISIBLE:View.GONE);

        return view;
    }

    /**
     * Casts the host activity, so the fragment must be attached to a MainActivity or this call
     * throws ClassCastException.
     */
    void goPro(){
        ((MainActivity)getActivity()).buyProVersion();
    }
}
