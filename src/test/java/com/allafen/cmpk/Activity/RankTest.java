/*
 * Opens Rank and reads the overall rank and the per-exam list. It then taps an exam and launches
 * TopRank with the intent Rank started, checking the rank shown and the order of its list. The
 * empty and error cases check which of the tv message, the card and lvper end up visible, and that
 * the loading dialog is closed. row scrolls a position into view and gives the list 200 ms before
 * taking its holder.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overall rank and the exams; a tap opens that exam's rank list in TopRank. */
public class RankTest extends AppTest {

    @Test
    public void overallRankThenAnExamsRankList() throws Exception {
        student("9000000001");
        Rank rank = launch(Rank.class, null);
        // lvper becomes visible once the rank data is bound.
        await(() -> shown(rank.findViewById(R.id.lvper)));
        assertEquals("3", text(rank, R.id.r)); // totals over both tests: Rahul 15, Fathima 15, Anu 14
        // The exam list holds two items, one per exam.
        assertEquals(2, ((RecyclerView) rank.findViewById(R.id.recycler)).getAdapter().getItemCount());
        View weekly1 = row(rank, 0);
        assertEquals("Weekly Test 1", ((TextView) weekly1.findViewById(R.id.exam)).getText().toString());

        weekly1.performClick();
        assertEquals("TopRank", next(rank));
        // The intent Rank started is handed to launch, so TopRank gets the exam that was tapped.
        Intent opened = shadowOf(rank).getNextStartedActivity();
        TopRank top = launch(TopRank.class, opened);
        await(() -> shown(top.findViewById(R.id.lvper)));
        assertEquals("2", text(top, R.id.r)); // Anu's 9 of 12 is below Fathima's 12
        String[] names = {"Fathima K", "Anu Mathew", "Rahul Nair"};
        // Rows are in rank order: row i shows the ith name, and its mark field reads i + 1.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(top, i).findViewById(R.id.exam)).getText().toString());
            assertEquals(String.valueOf(i + 1), ((TextView) row(top, i).findViewById(R.id.mark)).getText().toString());
        }
    }

    @Test
    public void noMarksShowsTheMessage() throws Exception {
        student("9000000004");
        Rank rank = launch(Rank.class, null);
        await(() -> shown(rank.findViewById(R.id.tv)));
        // With no marks, the card and the lvper block are both hidden and only tv shows.
        assertFalse(shown(rank.findViewById(R.id.card)));
        assertFalse(shown(rank.findViewById(R.id.lvper)));
    }

    @Test
    public void anHttpErrorShowsTheMessageAndClosesTheDialog() throws Exception {
        student("9000000001");
        // A 500 reply must end in the same message as no data and close the dialog.
        serverAnswers(500);
        Rank rank = launch(Rank.class, null);
        await(() -> shown(rank.findViewById(R.id.tv)));
        assertFalse(dialogShown());
    }

    static View row(Activity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycler);
        list.scrollToPosition(position);
        run(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
