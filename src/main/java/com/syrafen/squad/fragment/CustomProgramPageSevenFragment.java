package com.syrafen.squad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrafen.squad.R;
import com.syrafen.squad.activity.MainActivity;

/**
 * Last page of the custom program flow. Every earlier page saved its choice, so this page only
 * says the program is saved; Next returns to the Train screen and Previous to page six.
 */
public class CustomProgramPageSevenFragment extends Fragment {
    ImageView imgPrevious, imgNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customprogrampageseven, null);
        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new CustomProgramPageSixFragment(), "CustomProgramPageSix", null);
            }
        });
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment(new TrainFragment(), "Train", null);
            }
        });
        return view;
    }
}
