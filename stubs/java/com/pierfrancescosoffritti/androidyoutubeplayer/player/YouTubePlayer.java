// Stand-in for the YouTube player library: no video engine here. Loading a video shows its id in
// the owning YouTubePlayerView and reports PLAYING; a tap on the view reports ENDED.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    private final YouTubePlayerView view;
    final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    String videoId;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public boolean addListener(AbstractYouTubePlayerListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    public void loadVideo(String videoId, float startSeconds) {
        if (view.released) {
            return;
        }
        this.videoId = videoId;
        view.showState("\u25B6 " + videoId + (startSeconds > 0 ? " @" + startSeconds + "s" : ""));
        report(PlayerConstants.PlayerState.PLAYING);
    }

    void report(PlayerConstants.PlayerState state) {
        for (AbstractYouTubePlayerListener l : new ArrayList<>(listeners)) {
            l.onStateChange(state);
        }
    }
}
