/*
 * Drives the Analisis screen against the test server for three cases: marks present, no marks, and
 * an HTTP error, checking which views end up shown.
 */
package com.allafen.cmpk.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The student's marks and the overall percentage sum(marks) / sum(totals); none -> message. */
public class AnalisisTest extends AppTest {

    @Test
    public void listsMarksAndOverallPercentage() throws Exception {
        // This student has two marks, 9 of 12 and 5 of 9.
        student("9000000001");
        Analisis screen = launch(Analisis.class, null);
        await(() -> shown(screen.findViewById(R.id.lvper)));
        // 9/12 and 5/9: (9+5)/(12+9) = 67 %, where the mean of the two percentages would be 65 %.
        assertEquals("67 %", text(screen, R.id.per));
        assertTrue(shown(screen.findViewById(R.id.card)));
        RecyclerView list = screen.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Gives the list time to lay out, since findViewHolderForAdapterPosition returns null for
        // a row not yet bound.
        run(200);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Weekly Test 1", ((TextView) first.findViewById(R.id.exam)).getText().toString());
        assertEquals("9", ((TextView) first.findViewById(R.id.mark)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void noMarksShowsTheMessage() throws Exception {
        // A student with no recorded marks, so the message view replaces the card and the
        // percentage.
        student("9000000004");
        Analisis screen = launch(Analisis.class, null);
        await(() -> shown(screen.findViewById(R.id.tv)));
        assertFalse(shown(screen.findViewById(R.id.card)));
        assertFalse(shown(screen.findViewById(R.id.lvper)));
    }

    @Test
    public void anHttpErrorShowsTheMessageAndClosesTheDialog() throws Exception {
        student("9000000001");
        // The server is set to answer 500 before launch, so the marks request fails; the message
        // must still appear and the loading dialog must be dismissed.
        serverAnswers(500);
        Analisis screen = launch(Analisis.class, null);
        await(() -> shown(screen.findViewById(R.id.tv)));
        assertFalse(dialogShown());
    }
}
