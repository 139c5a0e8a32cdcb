/*
 * Launches the terms screen with no extras and checks that tv1 holds the title, and that tv2 is
 * visible and contains the sentence limiting use to one device at a time.
 */
package com.allafen.cmpk.Activity;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The terms screen shows its title and the terms. */
public class TermsAndConditionTest extends AppTest {

    @Test
    public void showsTheTerms() {
        TermsAndCondition terms = launch(TermsAndCondition.class, null);
        assertEquals("Terms and Conditions", text(terms, R.id.tv1));
        assertTrue(text(terms, R.id.tv2).contains("one device at a time"));
        assertTrue(shown(terms.findViewById(R.id.tv2)));
    }
}
