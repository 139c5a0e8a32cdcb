/*
 * Checks that ExamNotification lists exams only while the stored status is a paid one, and
 * otherwise sends the student to Subscription and finishes. The status in prefs is what the screen
 * reads, and storeSession fills it from the server's session call, as the home screen does. The
 * server's clock is moved forward so the same plan comes back expired. A second test makes the
 * list request fail and expects the empty text shown and the progress dialog closed.
 */
package com.allafen.cmpk.Activity;

import android.support.v7.widget.RecyclerView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A paid status lists the exam notifications; any other status goes to Subscription. */
public class ExamNotificationTest extends AppTest {

    @Test
    public void paidStatusListsExamNotificationsOtherwiseSubscription() throws Exception {
        student("9000000001");
        // With no status stored yet the student counts as unpaid.
        ExamNotification unpaid = launch(ExamNotification.class, null);
        assertEquals("Subscription", next(unpaid));
        assertTrue(unpaid.isFinishing());

        api().paymen("1", "111", "upi", "1500", "1", "first", "EN1").execute();
        // The server reports the plan name followed by "payed" while it is active.
        assertEquals("first payed", storeSession());
        ExamNotification paid = launch(ExamNotification.class, null);
        RecyclerView list = paid.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount()); // the three exam rows, none of the info rows
        // The empty-list text stays hidden while rows are present.
        assertFalse(shown(paid.findViewById(R.id.tv)));
        assertFalse(paid.isFinishing());

        // Ninety-one days past the payment, the session reports the "first" plan as expired and
        // the screen falls back to Subscription.
        server.advance(91L * 24 * 60 * 60 * 1000);
        assertEquals("first expired", storeSession());
        assertEquals("Subscription", next(launch(ExamNotification.class, null)));
    }

    @Test
    public void anHttpErrorShowsTheEmptyTextAndClosesTheDialog() throws Exception {
        student("9000000001");
        prefs().edit().putString("status", "payed").commit();
        serverAnswers(500);
        ExamNotification screen = launch(ExamNotification.class, null);
        await(() -> shown(screen.findViewById(R.id.tv)));
        assertFalse(dialogShown());
    }

    /** Stores the session's status the way the home screen's session check does. */
    private static String storeSession() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        String status = api().session("1", token, "1", "111", "0").execute().body().getResponse();
        // The screen reads this key, so the status only takes effect once committed here.
        prefs().edit().putString("status", status).commit();
        return status;
    }
}
