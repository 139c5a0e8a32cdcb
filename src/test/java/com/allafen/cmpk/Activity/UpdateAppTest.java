/*
 * Launches UpdateApp with the store link in "ur" and checks that a back press leaves it open.
 * Clicking btn must then start an ACTION_VIEW intent whose data is exactly that link.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The forced update screen opens the store link from "ur"; back does nothing. */
public class UpdateAppTest extends AppTest {

    @Test
    public void updateOpensStoreLinkAndBackStays() {
        String link = "market://details?id=com.allafen.cmpk";
        UpdateApp update = launch(UpdateApp.class, extras("ur", link));
        // The back press is swallowed, so the screen can only be left through the update link.
        update.onBackPressed();
        assertFalse(update.isFinishing());

        update.findViewById(R.id.btn).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(link, store.getDataString());
    }
}
