/*
 * Drives a student from the exam notification list through ExamMain into ExamMainActivity and
 * checks the scoring, the posted mark and the rank against a seeded server. The first test sets up
 * a paid session, then seeds two other marks for the same exam so the rank has something to fall
 * between. It answers one question right, skips one and gets one wrong. The other tests cover the
 * screen closing on an unknown or empty exam, and a failed mark post.
 */
package com.allafen.cmpk.Activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exam notification -> ExamMain -> ExamMainActivity; 3 per right, -1 per wrong, nothing for a
 * skip, total 3 x questions; the mark is posted and the rank among that exam's marks shown.
 */
public class ExamMainActivityTest extends AppTest {

    @Test
    public void todaysExamFromItsNotificationIsScoredPostedAndRanked() throws Exception {
        student("9000000001");
        // A full payment followed by a session check leaves a paid status in prefs, which the
        // notification screens read before listing exams.
        api().paymen("1", "111", "upi", "5000", "1", "full", "EM1").execute();
        String token = FirebaseInstanceId.getInstance().getToken();
        prefs().edit().putString("status", api().session("1", token, "1", "111", "0").execute().body().getResponse()).commit();
        // Another two students' marks of 9 and 1 out of 9 on the same exam give the rank a value
        // above and below this student's score.
        api().mark("2", "2", "9", "9").execute();
        api().mark("3", "2", "1", "9").execute();

        Notification notes = launch(Notification.class, null);
        RecyclerView list = notes.findViewById(R.id.recycler);
        // The list is filled after an asynchronous fetch, so the adapter is null until the reply
        // arrives.
        await(() -> list.getAdapter() != null);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled and the looper run before row 4 is clicked.
        list.scrollToPosition(4);
        run(200);
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // "Model Exam", today
        ExamMain entry = launch(ExamMain.class, shadowOf(notes).getNextStartedActivity());
        assertEquals("Model Exam", text(entry, R.id.name));
        assertTrue(entry.findViewById(R.id.btn).isEnabled());
        entry.findViewById(R.id.btn).performClick();
        assertEquals("ExamMainActivity", next(entry));

        ExamMainActivity exam = launch(ExamMainActivity.class, shadowOf(entry).getNextStartedActivity());
        // The question layout appears only once the questions have been fetched.
        await(() -> shown(exam.findViewById(R.id.lvq)));
        Button next = exam.findViewById(R.id.btnnext);
        // Answers: A, C, B. Right on 1, skip 2, wrong on 3.
        assertEquals("Question 1", text(exam, R.id.n));
        // The button reads SKIP until an option is chosen, then NEXT.
        assertEquals("SKIP", next.getText().toString());
        exam.findViewById(R.id.a).performClick();
        assertTrue(shown(exam.findViewById(R.id.tick)));
        assertEquals("Answer  A", text(exam, R.id.ans));
        assertEquals("NEXT", next.getText().toString());
        next.performClick();

        assertEquals("Question 2", text(exam, R.id.n));
        assertEquals("SKIP", next.getText().toString());
        next.performClick();

        assertEquals("Question 3", text(exam, R.id.n));
        // The right answer stays hidden until an option is picked.
        assertFalse(shown(exam.findViewById(R.id.ans)));
        exam.findViewById(R.id.a).performClick();
        assertTrue(shown(exam.findViewById(R.id.erorr)));
        next.performClick();

        // Score: question 1 right gives 3, the skip gives 0 and question 3 wrong gives -1, so 3 +
        // 0 - 1 = 2 out of 3 x 3 = 9; here wr holds the total, not a wrong count.
        assertTrue(shown(exam.findViewById(R.id.lvv)));
        assertEquals("2", text(exam, R.id.ri));
        assertEquals("9", text(exam, R.id.wr));
        // The rank comes from a later server call, so it is awaited separately from the result
        // layout.
        await(() -> shown(exam.findViewById(R.id.r)));
        assertEquals("2", text(exam, R.id.r)); // only user 2's 9 is above 2
        assertEquals("attended", prefs().getString("examat", ""));

        AnalisisData posted = null;
        // If no row has id 2, posted stays null and the next assert fails with a
        // NullPointerException.
        for (AnalisisData d : api().anali("1", "1", "111").execute().body().getAnalisis()) if (d.getId().equals("2")) posted = d;
        assertEquals("2", posted.getMark());
        assertEquals("9", posted.getTotalmark());
    }

    @Test
    public void anExamWithoutQuestionsSaysSoAndCloses() throws Exception {
        student("9000000001");
        // Exam 99 has no questions on the seeded server, so the activity toasts and finishes by
        // itself.
        ExamMainActivity exam = launch(ExamMainActivity.class, extras("id", "99", "ip", "0"));
        await(exam::isFinishing);
        assertEquals("Question Not Available", toast());
    }

    @Test
    public void aSuccessReplyWithAnEmptyExamSaysSoAndCloses() throws Exception {
        student("9000000001");
        // The reply claims success but carries an empty exam array, which must take the same path
        // as a missing exam.
        serverAnswers(200, "{\"response\":\"success\",\"exam\":[]}");
        ExamMainActivity exam = launch(ExamMainActivity.class, extras("id", "2", "ip", "0"));
        await(exam::isFinishing);
        assertEquals("Question Not Available", toast());
    }

    @Test
    public void aMarkThatCannotBePostedIsToldAndTheDialogCloses() throws Exception {
        student("9000000001");
        ExamMainActivity exam = launch(ExamMainActivity.class, extras("id", "2", "ip", "0"));
        await(() -> shown(exam.findViewById(R.id.lvq)));
        Button next = exam.findViewById(R.id.btnnext);
        // Two skips and one answer bring the exam to its last step; the server is stopped just
        // before the final press so posting the mark fails.
        next.performClick();
        next.performClick();
        exam.findViewById(R.id.a).performClick();
        server.stop();
        next.performClick();
        // The result layout still appears even though the post failed; only the toast and the
        // closed dialog report the failure.
        assertTrue(shown(exam.findViewById(R.id.lvv)));
        await(() -> "Try Again later".equals(toast()));
        assertFalse(dialogShown());
    }
}
