/*
 * Offers two buttons that start the video ads screen or the offerwall screen. The fragment is
 * itself the click listener, and onClick tells the buttons apart by comparing view references.
 * Utils.checkFullscreen is cleared before each launch and set again by onResume when the fragment
 * returns.
 */
package com.sytaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sytaro.R;
import com.sytaro.activity.OfferwallAdsActivity;
import com.sytaro.activity.VideoAdsActivity;
import com.sytaro.utils.Utils;

public class EarnMoreFragment extends Fragment implements View.OnClickListener {

    private Button btnAppDownload, btnVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earn_more, container,
                false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        btnAppDownload = (Button) rootView.findViewById(R.id.btnAppDownload);
        btnVideo = (Button) rootView.findViewById(R.id.btnVideo);

        // Both buttons share this fragment as their listener, so onClick must check which view
        // fired.
        btnAppDownload.setOnClickListener(this);

        btnVideo.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and cleared only in onDestroy, so it stays true while the fragment
        // is paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnVideo) {
            // Cleared before the new activity starts. onResume sets it true again when this
            // fragment comes back.
            Utils.checkFullscreen = false;
            Intent i = new Intent(getActivity(), VideoAdsActivity.class);
            // setFlags replaces any flags with FLAG_ACTIVITY_CLEAR_TOP, and the addFlags call adds
            // the same flag again, so CLEAR_TOP is the only one set. If the activity is already in
            // the task, the activities above it are finished rather than a second copy being
            // stacked on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        } else if (v == btnAppDownload) {
            Utils.checkFullscreen = false;
            // Same flag handling as the video button; only the target activity differs.
            Intent i = new Intent(getActivity(), OfferwallAdsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        }

    }

}
