package com.weldelor.trackcaller;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Takes text that another app shares and opens the main screen, which reads url in onCreate and
 * onResume and clears it.
 */
public class sharedFile_123 extends AppCompatActivity {
    public static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        url = text == null ? "" : text;
        startActivity(new Intent(this, MainActivity_123.class));
        finish();
    }
}
