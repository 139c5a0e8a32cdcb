/*
 * Checks the contact screen. The email address it shows and mails depends on the class stored
 * under "en" in preferences. A call goes through a choice panel and a confirmation dialog, and it
 * starts an ACTION_CALL only once CALL_PHONE is granted.
 */
package com.allafen.cmpk.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address by class in prefs, the email chooser, and the confirmed call. */
public class ContactUsTest extends AppTest {

    /**
     * Stores the class first, then launches a fresh screen and reads the address it shows.
     */
    private static String address(String en) {
        prefs().edit().putString("en", en).commit();
        return text(launch(ContactUs.class, null), R.id.tve);
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, before the test looks
        // for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailGoesToTheAddressOfTheClass() {
        // Plus One and Plus Two both map to the senior address, and Kerala PSC maps to the primary
        // one.
        assertEquals("senior@academy.example", address("Plus One"));
        assertEquals("primary@academy.example", address("Kerala PSC"));
        prefs().edit().putString("en", "Plus Two").commit();
        ContactUs contact = launch(ContactUs.class, null);
        assertEquals("senior@academy.example", text(contact, R.id.tve));

        contact.findViewById(R.id.mail).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent sits inside the chooser as EXTRA_INTENT, with the address as a
        // one-element EXTRA_EMAIL array.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"senior@academy.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void callIsConfirmedAndNeedsThePermission() {
        ContactUs contact = launch(ContactUs.class, null);
        while (shadowOf(contact).getNextStartedActivity() != null) ; // the permission request
        contact.findViewById(R.id.call).performClick();
        assertTrue(shown(contact.findViewById(R.id.lv)));
        contact.findViewById(R.id.cal1).performClick();
        assertFalse(shown(contact.findViewById(R.id.lv)));
        // Without the permission, confirming starts nothing.
        confirm();
        assertNull(shadowOf(contact).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.call).performClick();
        // The second option, cal2, dials the number checked below.
        contact.findViewById(R.id.cal2).performClick();
        confirm();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000002", call.getDataString());
    }
}
