/*
 * Hosts MyCornerAdapter in a bare Activity, clicks the second row and launches the VideoFulscreen
 * intent that the click starts. The player found through VideoPlayarViewTest's helpers must show
 * that row's video. Its second child toggles between landscape "[x]" and portrait "[ ]", and a
 * click on the player itself, standing for the video's end, finishes the screen.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.CItem;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.MyCornerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A row of MyCornerAdapter opens the one video full screen; its end closes the screen. */
public class VideoFulscreenTest extends AppTest {

    @Test
    public void rowPlaysItsVideoTogglesFullScreenAndClosesAtTheEnd() throws Exception {
        // A plain Activity is enough to host the adapter; setup takes it to the resumed state so
        // the RecyclerView lays out its rows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setLayoutManager(new LinearLayoutManager(host));
        rows.setAdapter(new MyCornerAdapter(host, Arrays.asList(new CItem("geoPart0001", "Rivers of India"),
                new CItem("worldHist01", "The French Revolution"))));
        host.setContentView(rows);
        // Rows bind only after layout, so the test waits for position 1 before clicking it.
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoFulscreen.class.getName(), intent.getComponent().getClassName());

        VideoFulscreen full = launch(VideoFulscreen.class, intent);
        // Expects the second item's video id, which proves the intent carries the clicked row
        // rather than the first one.
        await(() -> VideoPlayarViewTest.screen(full, R.id.lv).contains("worldHist01"));
        ViewGroup player = (ViewGroup) VideoPlayarViewTest.player(full, R.id.lv);
        // In the player view, child 0 shows the video text and child 1 is the full-screen toggle.
        TextView fullScreenButton = (TextView) player.getChildAt(1);
        fullScreenButton.performClick();
        assertEquals("[x]", fullScreenButton.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, full.getRequestedOrientation());
        fullScreenButton.performClick();
        assertEquals("[ ]", fullScreenButton.getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());

        assertFalse(full.isFinishing());
        // A click on the player counts as the video ending, and that ends the full-screen screen.
        player.performClick();
        assertTrue(full.isFinishing());
    }
}
