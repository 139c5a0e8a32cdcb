/*
 * Launches the Notification screen and compares its list rows, placeholder text and started
 * activities with what the server's data should give. The list is read first with the student's
 * stored status. A full payment is then made through the api, and the session reply is written
 * into the status pref. A second launch must then show the longer paid list. The helpers count the
 * adapter's items, scroll a row into view before taking its holder, and gather the name field of
 * every row.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free or paid list by the stored status; an exam row opens ExamMain; empty -> placeholder. */
public class NotificationTest extends AppTest {

    @Test
    public void listsByStatusAndAnExamRowOpensExamMain() throws Exception {
        student("9000000001");
        Notification free = launch(Notification.class, null);
        await(() -> count(free) == 3);
        assertEquals(Arrays.asList("Welcome to CMPK", "New videos", "Weekly Test 1"), titles(free));
        // The tv placeholder stays hidden while rows exist.
        assertFalse(shown(free.findViewById(R.id.tv)));

        // Row 0 is an info notification and starts nothing; row 2 is an exam.
        row(free, 0).performClick();
        assertNull("an info row opens nothing", next(free));
        row(free, 2).performClick();
        assertEquals("ExamMain", next(free));
        Intent exam = shadowOf(free).getNextStartedActivity();
        assertEquals("1", exam.getStringExtra("id"));
        assertEquals("Weekly Test 1", exam.getStringExtra("exam"));
        // The date extra is LocalDate's ISO form, yyyy-MM-dd, of the day seven days before today
        // in the Asia/Kolkata zone.
        assertEquals(LocalDate.now(ZoneId.of("Asia/Kolkata")).minusDays(7).toString(), exam.getStringExtra("date"));

        // Records a full payment for user 1, then stores the status the session call returns, so
        // the next launch reads the paid status.
        api().paymen("1", "111", "upi", "5000", "1", "full", "NT1").execute();
        String token = FirebaseInstanceId.getInstance().getToken();
        prefs().edit().putString("status", api().session("1", token, "1", "111", "0").execute().body().getResponse()).commit();
        Notification paid = launch(Notification.class, null);
        // The paid list keeps the three free rows first and adds three more.
        await(() -> count(paid) == 6);
        assertEquals(Arrays.asList("Welcome to CMPK", "New videos", "Weekly Test 1", "Live class", "Model Exam",
                "Mock Test 3"), titles(paid));
    }

    @Test
    public void noNotificationsShowsThePlaceholder() throws Exception {
        student("9000000004"); // has no exam yet, so nothing is addressed to them
        Notification screen = launch(Notification.class, null);
        // Nothing is listed for this student, so the tv text shows in place of the list and the
        // adapter count is 0.
        await(() -> shown(screen.findViewById(R.id.tv)));
        assertEquals("Empty Notifications", text(screen, R.id.tv));
        assertEquals(0, count(screen));
    }

    @Test
    public void anHttpErrorShowsThePlaceholderAndClosesTheDialog() throws Exception {
        student("9000000001");
        // With a 404 reply the screen must still show the placeholder and dismiss its dialog.
        serverAnswers(404);
        Notification screen = launch(Notification.class, null);
        await(() -> shown(screen.findViewById(R.id.tv)));
        assertFalse(dialogShown());
    }

    private static int count(Activity a) {
        // Returns 0 before an adapter is attached, so await can poll without a
        // NullPointerException.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(Activity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled there and given 200 ms first.
        list.scrollToPosition(position);
        run(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(Activity a) throws Exception {
        List<String> out = new ArrayList<>();
        // count(a) is read on each pass, and each row is scrolled to before its name is read.
        for (int i = 0; i < count(a); i++) out.add(((TextView) row(a, i).findViewById(R.id.name)).getText().toString());
        return out;
    }
}
