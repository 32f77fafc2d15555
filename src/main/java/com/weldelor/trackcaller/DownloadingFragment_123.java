/*
 * Shows the download queue: inflates the queue layout, gives its recycler view a vertical linear
 * layout manager, and attaches a queue adapter built from MainActivity_123.downloadid each time
 * the view is created.
 */
package com.weldelor.trackcaller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.weldelor.trackcaller.AdsClass.AdmobPreLoadAds;

import java.util.ArrayList;

public class DownloadingFragment_123 extends Fragment {

    private static final String TAG ="msg" ;
    RecyclerView.Adapter mAdapter_123;
    RecyclerView mRecyclerView;


    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView_123;
    RelativeLayout native_ADmobAds_Layout_123;
    UnifiedNativeAd AdmobNativeAd_123;
    private AdmobPreLoadAds preLoadAds;
    private NativeAd nativeAd;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager, which
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.recycler_queue, container, false);

        mRecyclerView = view.findViewById(R.id.my_recycler_queue);
        // Tells RecyclerView that adapter changes never resize the view itself, so item updates
        // can skip a full relayout.
        mRecyclerView.setHasFixedSize(true);

        // Linear Layout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Without a layout manager RecyclerView lays out no rows, so this must be set before items
        // can show.
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The queue adapter gets a copy of the static MainActivity_123.downloadid field as it is
        // when this view is created; it removes each finished or removed row from both.
        mAdapter_123 = new queueAdapter_123(getActivity(), new ArrayList<>(MainActivity_123.downloadid));
        mRecyclerView.setAdapter(mAdapter_123);
        mAdapter_123.notifyDataSetChanged();

        return view;
        }
    }
