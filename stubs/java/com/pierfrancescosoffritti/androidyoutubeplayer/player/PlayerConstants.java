// Stand-in for the YouTube player library: the player states the stand-in player reports.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerConstants {
    public enum PlayerState { PLAYING, PAUSED, ENDED }
}
