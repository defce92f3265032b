/*
 * Offers two ways to redeem, each a button that opens its own activity: bank withdrawal or wallet
 * withdrawal. Like the other tabs it sets Utils.checkFullscreen while resumed and clears it on
 * destroy. onClick also clears it before either activity starts, so the timed interstitial is not
 * loaded over those screens until this fragment resumes again.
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
import com.sytaro.activity.BankWithdrawActivity;
import com.sytaro.activity.WalletWithdrawActivity;
import com.sytaro.utils.Utils;

/**
 * The two ways to redeem the balance, each in its own activity.
 */
public class RedeemFragment extends Fragment implements View.OnClickListener {

    private Button btnBankWithdraw, btnWalletWithdraw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redeem, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        btnBankWithdraw = (Button) rootView.findViewById(R.id.btnBankWithdraw);
        btnWalletWithdraw = (Button) rootView.findViewById(R.id.btnWalletWithdraw);
        btnBankWithdraw.setOnClickListener(this);
        btnWalletWithdraw.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    @Override
    public void onClick(View v) {
        // Cleared before the clicked view is matched, so either route leaves with the flag off.
        Utils.checkFullscreen = false;
        if (v == btnBankWithdraw) {
            startActivity(new Intent(getActivity(), BankWithdrawActivity.class));
        } else if (v == btnWalletWithdraw) {
            startActivity(new Intent(getActivity(), WalletWithdrawActivity.class));
        }
    }
}
