package com.allafen.cmpk.Activity;

import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.Model.AnalisisList;
import com.allafen.cmpk.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** TopRank's overall list from Rank, and the server's rank rules behind TopRank and ExamMainActivity. */
public class TopRankTest extends AppTest {

    @Test
    public void viewTopRanksListsEveryoneByTotalWithTheOverallRank() throws Exception {
        student("9000000001");
        Rank rank = launch(Rank.class, null);
        await(() -> shown(rank.findViewById(R.id.lvper)));
        rank.findViewById(R.id.ttt).performClick();
        TopRank top = launch(TopRank.class, shadowOf(rank).getNextStartedActivity());
        await(() -> shown(top.findViewById(R.id.lvper)));
        assertEquals("3", text(top, R.id.r));
        assertEquals("Anu Mathew", ((TextView) RankTest.row(top, 2).findViewById(R.id.exam)).getText().toString());
    }

    @Test
    public void aMarkRanksAmongThatExamsMarksOnly() throws Exception {
        // The Model Exam (test 2) has no marks yet; marks of other tests do not count.
        assertEquals("1", mark("1", "2"));
        assertEquals("1", mark("2", "9"));
        assertEquals("2", mark("3", "2")); // ties with Anu: both below one mark
        assertEquals("1", mark("1", "9")); // a re-posted mark replaces the earlier one

        AnalisisList list = api().analii("2", "2", "9").execute().body();
        assertEquals("3", list.getRank()); // 2 is below two 9s
        List<String> marks = new ArrayList<>();
        for (AnalisisData d : list.getAnalisis()) marks.add(d.getMark());
        assertEquals(Arrays.asList("9", "9", "2"), marks);
        assertEquals("Fathima K", list.getAnalisis().get(2).getExam());
    }

    @Test
    public void anHttpErrorShowsTheMessageAndClosesTheDialog() throws Exception {
        student("9000000001");
        serverAnswers(500);
        TopRank top = launch(TopRank.class, extras("mark", "3", "max", "", "id", ""));
        await(() -> shown(top.findViewById(R.id.tv)));
        assertFalse(dialogShown());
    }

    private static String mark(String user, String mark) throws Exception {
        return api().mark(user, "2", mark, "9").execute().body().getRank();
    }
}
