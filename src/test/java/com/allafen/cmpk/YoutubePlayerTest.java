/*
 * Launches YoutubePlayer with no extras and checks that its content root holds exactly two
 * children, the second a TextView reading "Video player".
 */
package com.allafen.cmpk;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The player layout screen shows its layout. */
public class YoutubePlayerTest extends AppTest {

    @Test
    public void showsItsLayout() {
        YoutubePlayer player = launch(YoutubePlayer.class, null);
        // The first child of android.R.id.content is the root of the inflated layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, root.getChildCount());
        assertEquals("Video player", ((TextView) root.getChildAt(1)).getText().toString());
    }
}
