package com.weldelor.trackcaller.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Exit screen, opened by a double back on the main screen through FBPreLoadAds: it closes every
 * activity of its task.
 */
public class splash4_123 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
