/*
 * Launches the splash screen with a given intent, advances the clock past its delay and returns
 * the simple name of the activity it started. Each case therefore only sets shared preferences or
 * the remote config value beforehand. Prefs persist between calls within one test, so
 * routesByUserTypeAndCourse builds each step on the state the previous step left.
 */
package com.allafen.cmpk.Activity;

import com.allafen.cmpk.AppTest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The launcher routes after its delay by what prefs hold, or to UpdateApp. */
public class SplashActivityTest extends AppTest {

    /**
     * The 1600 ms must outlast the splash delay, or next(splash) finds nothing started.
     */
    private String routeAfterDelay(android.content.Intent intent) throws Exception {
        SplashActivity splash = launch(SplashActivity.class, intent);
        run(1600);
        return next(splash);
    }

    @Test
    public void newUserGoesToWelcome() throws Exception {
        assertEquals("WelcomeActivity", routeAfterDelay(null));
    }

    @Test
    public void routesByUserTypeAndCourse() throws Exception {
        prefs().edit().putString("id", "t1").putString("type", "teacher").commit();
        assertEquals("MainActivityTeacher", routeAfterDelay(null));
        prefs().edit().putString("id", "4").putString("type", "student").commit();
        assertEquals("SelectExam", routeAfterDelay(null));
        prefs().edit().putString("course", "LDC").commit();
        assertEquals("MainActivity", routeAfterDelay(null));
        // Same prefs as the line above, so only the tag extra changes the route, and it wins over
        // the course route.
        assertEquals("PublicChat", routeAfterDelay(extras("tag", "1")));
    }

    @Test
    public void newerVersionOpensUpdate() throws Exception {
        FirebaseRemoteConfig.publish(SplashActivity.VERSION_CODE_KEY, 2);
        try {
            assertEquals("UpdateApp", routeAfterDelay(null));
        } finally {
            FirebaseRemoteConfig.publish(SplashActivity.VERSION_CODE_KEY, null);
        }
    }
}
