/*
 * Launches UpiPayment with each "sts" value and checks the tv text and the drawable that img's
 * background was created from; the button finishes the screen. Only the exact lowercase "success"
 * counts as a success, so "Success" shows the failed text.
 */
package com.allafen.cmpk.Activity;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The outcome passed in "sts" is shown, and the button closes the screen. */
public class UpiPaymentTest extends AppTest {

    /**
     * Compares the resource id the background was inflated from, because the Drawable object
     * cannot be matched against R.drawable directly.
     */
    private static int image(UpiPayment screen) {
        return shadowOf(screen.findViewById(R.id.img).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsOutcomeAndClosesOnButton() {
        UpiPayment success = launch(UpiPayment.class, extras("sts", "success"));
        assertEquals("Payment Success", text(success, R.id.tv));
        assertEquals(R.drawable.ic_success, image(success));
        assertFalse(success.isFinishing());
        success.findViewById(R.id.btn).performClick();
        assertTrue(success.isFinishing());

        UpiPayment failed = launch(UpiPayment.class, extras("sts", "failed"));
        assertEquals("Payment Failed", text(failed, R.id.tv));
        assertEquals(R.drawable.ic_close, image(failed));
        // Case matters: a capital S is treated as a failure.
        assertEquals("Payment Failed", text(launch(UpiPayment.class, extras("sts", "Success")), R.id.tv));
    }
}
