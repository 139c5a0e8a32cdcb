// Stand-in for the YouTube player library: player events, with empty defaults to override.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import android.support.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }

    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {
    }
}
