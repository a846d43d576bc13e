/*
 * Holds the two views of an ad row, a frame layout and a publisher ad view, looked up once from
 * the inflated ad layout so that both adapters can pass them to their listener's onAdLoaded.
 */
package com.lorlevex.news.features.livechannel.adapters;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ntdtv.news.R;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout adViewLayout;
    public PublisherAdView adView;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adViewLayout = itemView.findViewById(R.id.ad_view_layout);
        adView = itemView.findViewById(R.id.ad_view);
    }


}
