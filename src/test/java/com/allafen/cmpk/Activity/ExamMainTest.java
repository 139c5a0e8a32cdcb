/*
 * ExamMain enables its start button only when the date extra is "Today"; any other date is
 * reformatted and the button stays disabled.
 */
package com.allafen.cmpk.Activity;

import android.widget.Button;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ExamMain: the start button works only on the exam's day ("Today"); other dates are shown spelled out. */
public class ExamMainTest extends AppTest {

    @Test
    public void onlyTodayEnablesTheStartButton() throws Exception {
        ExamMain later = launch(ExamMain.class, extras("id", "3", "exam", "Mock Test 3", "date", "2030-01-05", "ip", "0"));
        assertEquals("Mock Test 3", text(later, R.id.name));
        // "2030-01-05" is shown as day, full month name and year, separated by two spaces each.
        assertEquals("05  January  2030", text(later, R.id.date));
        assertFalse(((Button) later.findViewById(R.id.btn)).isEnabled());

        // "Today" is shown as given and is the only value that enables the button.
        ExamMain today = launch(ExamMain.class, extras("id", "2", "exam", "Model Exam", "date", "Today", "ip", "0"));
        assertEquals("Today", text(today, R.id.date));
        assertTrue(((Button) today.findViewById(R.id.btn)).isEnabled());
    }
}
