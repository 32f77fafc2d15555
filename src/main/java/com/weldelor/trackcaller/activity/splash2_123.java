package com.weldelor.trackcaller.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldelor.trackcaller.MainActivity_123;

/**
 * Second start screen, reached from SplashActivity_123 through AdmobPreLoadAds: it opens the main
 * screen.
 */
public class splash2_123 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity_123.class));
        finish();
    }
}
