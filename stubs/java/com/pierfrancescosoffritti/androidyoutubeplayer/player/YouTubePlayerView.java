// Stand-in for the YouTube player library: a plain view instead of the embedded web player. It
// shows the loaded video id, reports ready and PLAYING, and reports ENDED when the user taps it.
// As a lifecycle observer it releases itself when its activity is destroyed.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView screen;
    private final TextView fullScreenButton;
    private final PlayerUIController controller = new PlayerUIController();
    private final YouTubePlayer player = new YouTubePlayer(this);
    boolean released;
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        screen.setMinHeight((int) (200 * getResources().getDisplayMetrics().density));
        screen.setText("YouTube player");
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        fullScreenButton = new TextView(context);
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(24, 24, 24, 24);
        fullScreenButton.setText("[ ]");
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!released && player.videoId != null) {
                    showState("\u25A0 " + player.videoId + " (ended)");
                    player.report(PlayerConstants.PlayerState.ENDED);
                }
            }
        });
    }

    void showState(String text) {
        screen.setText(fullScreen ? text + "  [full screen]" : text);
    }

    public PlayerUIController getPlayerUIController() {
        return controller;
    }

    /**
     * handleNetworkEvents is ignored here, though the library uses it to watch connectivity and
     * re-initialize once the network returns. Readiness is simply posted to the main thread, so
     * onReady reaches only the listeners added by onInitSuccess; the library waits for its web
     * player to load.
     */
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                listener.onInitSuccess(player);
                for (AbstractYouTubePlayerListener l : new ArrayList<>(player.listeners)) {
                    l.onReady();
                }
            }
        });
    }

    /**
     * Only the flag and the button label change here; the library's view also resizes itself to
     * fill the screen and tells its full-screen listeners.
     */
    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        fullScreenButton.setText(fullScreen ? "[x]" : "[ ]");
    }

    public void exitFullScreen() {
        fullScreen = false;
        fullScreenButton.setText("[ ]");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        player.listeners.clear();
    }

    /** The player's on-screen controls; the stand-in has only the full-screen button. */
    public class PlayerUIController {
        /**
         * Empty here, as is showYouTubeButton; the library shows or hides its menu button and its
         * button that opens the video on YouTube.
         */
        public void showMenuButton(boolean show) {
            // no menu in the stand-in
        }

        public void showYouTubeButton(boolean show) {
            // no YouTube link in the stand-in
        }

        public void setFullScreenButtonClickListener(OnClickListener listener) {
            fullScreenButton.setOnClickListener(listener);
        }
    }
}
