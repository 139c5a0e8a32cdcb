/*
 * Drives the exam picker through AppTest's launch and await helpers. A test finds an exam row by
 * its label and clicks it, waits for the course sheet lv1 and its list recycler1, then clicks a
 * course. That click must start Language with the exam and course extras and finish the picker.
 * Other cases check that back closes the sheet before the activity, and that a 500 from the server
 * toasts a retry message and leaves no dialog or sheet showing.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exams listed, a tap slides up its courses, a course opens Language; back closes the sheet first. */
public class SelectExamTest extends AppTest {

    /**
     * Scans only the rows currently attached to the RecyclerView and matches the tv text exactly,
     * so a row that is not yet bound, or is scrolled out of view, gives null.
     */
    private static View find(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) return row;
        }
        return null;
    }

    /**
     * Waits until the labelled row is bound, then looks it up a second time, because await only
     * reports that the condition held and does not hand back the view.
     */
    private static View row(RecyclerView list, String label) throws Exception {
        await(() -> find(list, label) != null);
        return find(list, label);
    }

    @Test
    public void examThenCourseOpensLanguage() throws Exception {
        SelectExam select = launch(SelectExam.class, null);
        row(select.findViewById(R.id.recycler), "Kerala PSC").performClick();
        await(() -> shown(select.findViewById(R.id.lv1)));
        RecyclerView courses = select.findViewById(R.id.recycler1);
        // Only waits for a second course to be bound, so the click below runs once the course list
        // is filled.
        row(courses, "LDC");
        row(courses, "Degree Level").performClick();

        Intent language = shadowOf(select).getNextStartedActivity();
        assertEquals(Language.class.getName(), language.getComponent().getClassName());
        assertEquals("1", language.getStringExtra("exam"));
        assertEquals("Kerala PSC", language.getStringExtra("en"));
        assertEquals("12", language.getStringExtra("s_id"));
        assertEquals("Degree Level", language.getStringExtra("syllabus"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void backClosesTheCourseSheetFirst() throws Exception {
        SelectExam select = launch(SelectExam.class, null);
        row(select.findViewById(R.id.recycler), "Bank Exams").performClick();
        row(select.findViewById(R.id.recycler1), "IBPS PO");
        assertTrue(shown(select.findViewById(R.id.lv1)));

        // The first back press hides the sheet, not the activity. run(800) advances the clock long
        // enough for lv1 to be hidden, and only the second press finishes the picker.
        select.onBackPressed();
        run(800);
        assertFalse(shown(select.findViewById(R.id.lv1)));
        assertFalse(select.isFinishing());
        select.onBackPressed();
        assertTrue(select.isFinishing());
    }

    @Test
    public void anHttpErrorOnCoursesOrExamsSaysTryAgainAndClosesTheDialog() throws Exception {
        SelectExam select = launch(SelectExam.class, null);
        View exam = row(select.findViewById(R.id.recycler), "Kerala PSC");
        serverAnswers(500);
        exam.performClick();
        await(() -> "Try Again later".equals(toast()));
        assertFalse(dialogShown());
        assertFalse(shown(select.findViewById(R.id.lv1)));

        // Clears the recorded toast so the await below cannot pass on the toast from the first
        // half. The second launch then checks the failure of the exam list's own request.
        ShadowToast.reset();
        launch(SelectExam.class, null);
        await(() -> "Try Again later".equals(toast()));
        assertFalse(dialogShown());
    }
}
