/*
 * Shows one GIF in a GifImageView, taken either from a "gif" extra holding a file path or from a
 * VIEW intent whose type starts with "image/". The action bar is titled with the file name minus
 * ".gif". Each source is parsed in its own try block, so a failure in one shows a toast or is
 * skipped without stopping the activity. The Up button closes it.
 */
package com.weldelor.trackcaller;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class gifanimate_123 extends AppCompatActivity {
GifImageView gifView_123 ;
/**
 * Kept as the title when no name can be parsed from either source.
 */
String title_123="playing ...";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifanimatedxml_123);

        try {
            if (getIntent().hasExtra("gif")) {
                // Takes the text after the last slash and cuts at ".gif": "/sdcard/Pics/cat.gif"
                // gives "cat".
                title_123 = getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];

            }
        }catch (Exception e){
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();

        }
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_VIEW.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    try {
                        title_123 = intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];
                    }catch (Exception e){

                    }
                    gifView_123 = findViewById(R.id.gif);

                    gifView_123.setImageURI(intent.getData());
                 }
            }
        }catch (Exception e){

        }

        // The title is set only when the activity has a support action bar.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title_123);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {
            if (getIntent().hasExtra("gif")) {
                Uri imageUri;
                // From Android N on, the path is turned into a content URI through the
                // FileProvider with authority package name plus ".provider", which must be
                // declared for the app; older versions use a plain file URI.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getApplicationContext() ,getApplicationContext().getPackageName() +".provider", new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));

                }
                else {
                    imageUri = Uri.fromFile(new File(Uri.parse(getIntent().getStringExtra("gif")).getPath()));
                }
                gifView_123 = findViewById(R.id.gif);
                gifView_123.setImageURI(imageUri);

            }
        }catch (Exception e){
            Toast.makeText(this, "please try again! .", Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;

        }


        return super.onOptionsItemSelected(item);
    }





}
