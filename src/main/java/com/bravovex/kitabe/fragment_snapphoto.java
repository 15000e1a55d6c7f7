/*
 * Decodes the image file at the path passed as an argument and shows it in the ImageView that is
 * this layout's root.
 */
package com.bravovex.kitabe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Shows the saved image of a snap, its path under Global.ARGUMENT_SNAPIMAGEPATH.
 */
public class fragment_snapphoto extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = (ImageView) inflater.inflate(R.layout.fragment_snapphoto, container, false);
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the view is
        // then left empty.
        view.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString(Global.ARGUMENT_SNAPIMAGEPATH)));
        return view;
    }
}
