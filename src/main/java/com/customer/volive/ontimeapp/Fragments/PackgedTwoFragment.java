/*
 * Inflates the fragment_two_packged layout without attaching it to the container and returns it as
 * the fragment's view; no fields, data or listeners are involved.
 */
package com.customer.volive.ontimeapp.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.customer.volive.ontimeapp.R;

public class PackgedTwoFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_two_packged,container,false);


        return view;
    }
}
