/*
 * Shows a screen that only inflates its layout and adds no behaviour of its own.
 */
package com.allafen.cmpk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class YoutubePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
    }
}
