/*
 * Builds a bare RecyclerView in code and gives it a vertical list layout. It then fills the view
 * from the folder saved under pref_dir in the pref_appname preferences. When no folder was chosen
 * it falls back to the app folder on external storage, the same default that SettingsFragment_123
 * shows.
 */
package com.weldelor.trackcaller;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The Completed tab: the files of the download folder, listed as recyclerview_123 lists them.
 */
public class CompletedFragment_123 extends Fragment {
    RecyclerView mRecyclerView;
    /**
     * loadFiles receives this list to fill, and loadMedia clears it first so entries from an
     * earlier call do not remain.
     */
    ArrayList<recylerview_map_adapter_123> jData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // loadMedia passes mRecyclerView on, so the view has to exist before this call.
        loadMedia();
        return mRecyclerView;
    }

    public void loadMedia() {
        // getActivity() must be non-null here, which holds while the fragment is attached.
        String folder = getActivity().getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername));
        jData.clear();
        recyclerview_123.loadFiles(getActivity(), folder, jData, mRecyclerView);
    }
}
