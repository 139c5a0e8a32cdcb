/*
 * Plays a single YouTube video, whose ID arrives in the "vid" extra, in a player view built in
 * code and placed into the layout's container. Playback starts once the player reports ready, and
 * the screen closes itself when the video ends. A shared flag tracks full-screen mode, so the
 * player's full-screen button alternates between landscape full screen and portrait normal view.
 * The window is marked secure, which keeps its content out of screenshots and screen recordings.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.allafen.cmpk.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

public class VideoFulscreen extends AppCompatActivity {
    YouTubePlayerView youTubePlayerView;
    /**
     * 1 means normal portrait view and 0 means full screen; the full-screen button reads and flips
     * it on every tap.
     */
    int fullScreenFlag=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_fulscreen);

        Intent intent = getIntent();
        String videoId = intent.getStringExtra("vid");

        final LinearLayout linearLayout=findViewById(R.id.lv);
        youTubePlayerView = new YouTubePlayerView(this);

        // The screen starts in portrait; only the full-screen button switches it to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (linearLayout != null) {
            // Clearing the container first leaves the new player as its only child.
            linearLayout.removeAllViews();
        }
        linearLayout.addView(youTubePlayerView);
        youTubePlayerView.getPlayerUIController().showMenuButton(false);
        youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
        // As a lifecycle observer, the player follows the activity's pause and destroy events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.getPlayerUIController().setFullScreenButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenFlag==1){
                    fullScreenFlag=0;
                    youTubePlayerView.toggleFullScreen();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    fullScreenFlag=1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    youTubePlayerView.exitFullScreen();
                }

            }
        });

        youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        // Loading waits for onReady, when the player signals it can take commands,
                        // and starts at 0 seconds.
                        initializedYouTubePlayer.loadVideo(videoId, 0f);
                    }
                    @Override
                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {

                        // When playback ends, the player is released and the screen closes, so the
                        // caller regains control without any user input.
                        if(state == PlayerConstants.PlayerState.ENDED){
                            youTubePlayerView.release();
                            finish();
                        }

                        super.onStateChange(state);
                    }
                });
            }
        }, true);


    }

    @Override
    public void onBackPressed() {
        // The player is released before finishing, so its resources are freed as the user leaves.
        youTubePlayerView.release();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        youTubePlayerView.release();
        finish();
        super.onDestroy();
    }
}
