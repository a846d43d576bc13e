/*
 * An account page that only inflates a static payment layout. It holds no state or behaviour, and
 * AccountPagerAdapter creates it for position 2.
 */
package com.lorlevex.news.features.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ntdtv.news.R;

public class PaymentFragment extends Fragment {

    public static PaymentFragment newInstance() {
        PaymentFragment fragment = new PaymentFragment();

        return fragment;
    }


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_payment, null);
        return rootView;
    }

}
