/*
 * Checks Profile against the stored user fields. A student sees five rows (name, mobile, email,
 * address and Signout), while a teacher with empty email and address sees three. rows waits until
 * all five row views exist and keeps the visible ones, so hidden rows drop out of the result.
 * answer presses a button of the latest AlertDialog and idles the main looper. The tests can then
 * check prefs and the started activity right after the choice.
 */
package com.allafen.cmpk.Activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stored fields, and sign-out after the confirmation clears prefs and opens Login. */
public class ProfileTest extends AppTest {

    /** The texts of the rows the user can see. */
    private static List<String> rows(RecyclerView list) throws Exception {
        // Five child views exist in both tests; the teacher's email and address rows are present
        // but hidden, so shown filters them out.
        await(() -> list.getChildCount() == 5);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (shown(row)) out.add(((TextView) row.findViewById(R.id.n)).getText().toString());
        }
        return out;
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signOutClearsPrefsAndOpensLogin() throws Exception {
        TopicList user = student("9000000001");
        // en is the course line shown in the cou field.
        prefs().edit().putString("en", "Kerala PSC").commit();
        Profile profile = launch(Profile.class, null);
        RecyclerView list = profile.findViewById(R.id.recycler);
        assertEquals(Arrays.asList(user.getName(), "9000000001", user.getMail(), user.getAddress(), "Signout"),
                rows(list));
        assertEquals(user.getName(), text(profile, R.id.name));
        assertEquals("Kerala PSC", text(profile, R.id.cou));

        // Child 4 is the Signout row, and each click opens the confirmation again.
        list.getChildAt(4).performClick();
        // The negative answer leaves prefs untouched, as id still reading 1 shows, and starts
        // nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", prefs().getString("id", null));
        assertNull(next(profile));

        list.getChildAt(4).performClick();
        // The positive answer empties prefs, opens Login and finishes Profile.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals("Login", next(profile));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void teacherSeesNoEmailOrAddress() throws Exception {
        // With type teacher and empty email and adr, those two rows are hidden.
        prefs().edit().putString("id", "t1").putString("type", "teacher").putString("name", "Suresh Kumar")
                .putString("mob", "9000000101").putString("email", "").putString("adr", "").commit();
        Profile profile = launch(Profile.class, null);
        assertEquals(Arrays.asList("Suresh Kumar", "9000000101", "Signout"),
                rows(profile.findViewById(R.id.recycler)));
    }
}
