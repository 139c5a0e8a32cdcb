/*
 * Follows the practice test from the video player's Test button into Exam. The first test answers
 * three questions with a right, a wrong and a right pick. After each pick it checks the tick,
 * error and answer views, then checks the totals screen and that its button closes the activity. A
 * second test opens a subject with no practice questions and expects the empty message in place of
 * the question layout. Unlike the scored exam, here ri and wr count right and wrong answers, so 2
 * right and 1 wrong show as "2" and "1".
 */
package com.allafen.cmpk.Activity;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's Test opens the practice test; answers are marked, totals shown at the end. */
public class ExamTest extends AppTest {

    @Test
    public void testFromPlayerMarksEachAnswerAndShowsTotals() throws Exception {
        student("9000000001");
        // The v extra is a JSON array of videos; the player needs at least one video before its
        // Test button can open Exam.
        VideoPlayarView player = launch(VideoPlayarView.class, extras("sid", "1", "tid", "1",
                "v", "[{\"vi\":\"geoPart0001\",\"id\":\"v1\",\"name\":\"Rivers of India\",\"st\":\"0\",\"tag\":\"Geography\"}]"));
        player.findViewById(R.id.test).performClick();
        assertEquals("Exam", next(player));

        Exam exam = launch(Exam.class, shadowOf(player).getNextStartedActivity());
        await(() -> shown(exam.findViewById(R.id.lv)));
        assertEquals("Question 1", text(exam, R.id.n));
        assertEquals("Which is the longest river in India?", text(exam, R.id.q));

        // Question 1's answer is A, question 2's is B, question 3's is C.
        exam.findViewById(R.id.a).performClick();
        assertTrue(shown(exam.findViewById(R.id.tick)));
        assertFalse(shown(exam.findViewById(R.id.erorr)));
        assertTrue(shown(exam.findViewById(R.id.ans)));
        assertEquals("Answer  A", text(exam, R.id.ans));
        exam.findViewById(R.id.btn).performClick();

        assertEquals("Question 2", text(exam, R.id.n));
        // The tick is reset for each new question, so a fresh question starts unmarked.
        assertFalse(shown(exam.findViewById(R.id.tick)));
        exam.findViewById(R.id.a).performClick();
        assertTrue(shown(exam.findViewById(R.id.erorr)));
        assertFalse(shown(exam.findViewById(R.id.tick)));
        // A wrong pick still reveals the correct answer, here B.
        assertEquals("Answer  B", text(exam, R.id.ans));
        exam.findViewById(R.id.btn).performClick();

        assertEquals("Question 3", text(exam, R.id.n));
        exam.findViewById(R.id.c).performClick();
        assertTrue(shown(exam.findViewById(R.id.tick)));
        exam.findViewById(R.id.btn).performClick();

        assertTrue(shown(exam.findViewById(R.id.lvv)));
        assertFalse(shown(exam.findViewById(R.id.lv)));
        assertEquals("2", text(exam, R.id.ri));
        assertEquals("1", text(exam, R.id.wr));
        // btn1 on the totals layout closes the practice test.
        exam.findViewById(R.id.btn1).performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void noQuestionsShowsTheMessage() throws Exception {
        student("9000000001");
        // Current Affairs (subject 4) has no practice questions.
        Exam exam = launch(Exam.class, extras("s", "4", "t", "9"));
        // With no questions there is no layout to await, so the looper is run for a fixed second
        // to let the fetch finish.
        run(1000);
        assertTrue(shown(exam.findViewById(R.id.tv)));
        assertEquals("No questions available", text(exam, R.id.tv));
        assertFalse(shown(exam.findViewById(R.id.lv)));
    }
}
