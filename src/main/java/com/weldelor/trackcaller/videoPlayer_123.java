/*
 * Plays one video in a VideoView with a media controller, under a toolbar titled from the intent.
 * onCreate reads the path from the "vid" extra and the title from "name", shows a cancelable
 * buffering dialog, then calls PlayVideo. When the player is prepared, the dialog closes and
 * playback starts. A playback error or an exception during setup dismisses the dialog, finishes
 * the activity and passes the path to AppUtils.playVideo instead.
 */
package com.weldelor.trackcaller;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weldelor.trackcaller.a.AppUtils;

public class videoPlayer_123 extends AppCompatActivity {
    /**
     * The dialog is static and is dismissed from PlayVideo and onDestroy. onCreate must create it
     * before calling PlayVideo, or the dismiss calls would hit null.
     */
    public static ProgressDialog progressDialog_123;
    VideoView videoView_123;
    /**
     * Kept when the intent has no "vid" extra.
     */
    private String videoPath_123 = "";


    private void PlayVideo() {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(this);
            // The controller's bar attaches to the video view.
            mediaController.setAnchorView(videoView_123);

            Uri video = Uri.parse(videoPath_123);
            videoView_123.setMediaController(mediaController);
            videoView_123.setVideoURI(video);
            videoView_123.requestFocus();
            videoView_123.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    progressDialog_123.dismiss();
                    videoView_123.start();
                }
            });
            // Playback errors never reach the catch below, so they end the same way here.
            videoView_123.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    progressDialog_123.dismiss();
                    // finish() only schedules the close, so the hand-off below still runs with
                    // this activity as its context.
                    finish();
                    try {
                        AppUtils.playVideo(videoPath_123, videoPlayer_123.this);
                    } catch (Exception e1) {
                        e1.getStackTrace();
                    }
                    // Returning true marks the error handled, so VideoView shows no error dialog
                    // of its own and no completion callback runs.
                    return true;
                }
            });
        } catch (Exception e) {
            progressDialog_123.dismiss();
            System.out.println("Video Play Error :" + e.toString());
            finish();
            try {
                AppUtils.playVideo(videoPath_123, videoPlayer_123.this);
            } catch (Exception e1) {
                e1.getStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview_123);
        Toolbar toolbar = findViewById(R.id.video_view_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, so these calls have a bar
        // to act on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A missing "name" extra sets a null title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        if (getIntent().hasExtra("vid")) {
            videoPath_123 = getIntent().getStringExtra("vid");
        }
        videoView_123 = findViewById(R.id.videoView);
        progressDialog_123 = ProgressDialog.show(this, "", "Buffering video...", true);
        // Cancelable, so a back press closes only the dialog while the video keeps loading.
        progressDialog_123.setCancelable(true);
        PlayVideo();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the player.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this screen, so it goes with it.
        progressDialog_123.dismiss();
        super.onDestroy();
    }

}
