package com.allafen.cmpk.Activity;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The welcome screen's button opens Login and leaves the welcome screen. */
public class WelcomeActivityTest extends AppTest {

    @Test
    public void buttonOpensLogin() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        welcome.findViewById(R.id.btn).performClick();
        assertEquals("Login", next(welcome));
        assertTrue(welcome.isFinishing());
    }
}
