/*
 * Shows the offline screen and, on resume, sets the top title to the no-internet text and makes
 * the navigation menus uncheckable, so no tab appears selected.
 */
package com.jaldeza.psdeliveryboyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaldeza.psdeliveryboyapp.R;
import com.jaldeza.psdeliveryboyapp.activities.MainActivity;

public class FragmentNoInternet extends Fragment {

    public FragmentNoInternet() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).textViewTopActionTitle.setText(getString(R.string.app_text_msg_no_internet_title));
            ((MainActivity) getActivity()).bottomNavigationView.getMenu().setGroupCheckable(0, false, true);
            ((MainActivity) getActivity()).navigationView.getMenu().setGroupCheckable(0, false, true);
        }
    }

}
