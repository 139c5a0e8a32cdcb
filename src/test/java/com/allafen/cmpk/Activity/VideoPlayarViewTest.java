/*
 * Builds the "v" extra as a JSON array of entries and launches VideoPlayarView with sid and tid.
 * The player and screen helpers read what the player shows, and other tests reuse them. A click on
 * the player counts as the current video ending: the next entry plays, and after the last one Exam
 * opens with s and t while the player finishes. An entry with st "1" sends an unpaid user to
 * Subscription, whether it comes first or is reached midway; a "payed" status stored by
 * MainActivity lets it play.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player plays the list in turn, opens the exam after the last, and gates paid videos. */
public class VideoPlayarViewTest extends AppTest {

    /** One entry of the "v" extra as Topics_Activity writes it. */
    static String entry(String vi, String id, String name, String st) {
        // Values go into the JSON unescaped, so they must not contain quotes or backslashes. The
        // tag is always "Lesson".
        return "{\"vi\":\"" + vi + "\",\"st\":\"" + st + "\",\"tag\":\"Lesson\",\"name\":\"" + name
                + "\",\"id\":\"" + id + "\"}";
    }

    /**
     * Two free entries (st "0"). The first video shows 2 comments and the second shows 0, which is
     * how the tests tell which one has loaded.
     */
    static final String RIVERS = entry("geoPart0001", "v1", "Rivers of India", "0");
    static final String MOUNTAINS = entry("geoPart0002", "v2", "Mountains and Passes", "0");

    private static VideoPlayarView play(String sid, String tid, String... entries) {
        // Joins the entries with commas inside brackets; with no entries the extra is "[]".
        return launch(VideoPlayarView.class, extras("sid", sid, "tid", tid, "v", "[" + String.join(",", entries) + "]"));
    }

    static View player(android.app.Activity screen, int container) {
        // The container's first child is the player view, which tests click to end the current
        // video.
        return ((ViewGroup) screen.findViewById(container)).getChildAt(0);
    }

    /** What the player stand-in shows, e.g. "▶ geoPart0001". */
    static String screen(android.app.Activity screen, int container) {
        // The player's first child is a TextView that names the playing video id.
        return ((TextView) ((ViewGroup) player(screen, container)).getChildAt(0)).getText().toString();
    }

    @Test
    public void playsFirstListsAllAndPlaysAPick() throws Exception {
        student("9000000001");
        VideoPlayarView view = play("1", "1", RIVERS, MOUNTAINS);
        // Waits for both the video and its comment count, since they load separately.
        await(() -> screen(view, R.id.lvv1).contains("geoPart0001") && text(view, R.id.comment).equals("2 Comments"));
        assertEquals("Rivers of India", text(view, R.id.heading));
        assertTrue(shown(view.findViewById(R.id.more)));
        RecyclerView list = view.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Scrolls so that row 1 gets bound and can be clicked.
        list.scrollToPosition(1);
        await(() -> list.findViewHolderForAdapterPosition(1) != null && repliesIn());
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mountains and Passes", ((TextView) second.findViewById(R.id.tv)).getText().toString());
        second.performClick();
        await(() -> screen(view, R.id.lvv1).contains("geoPart0002") && text(view, R.id.comment).equals("0 Comments"));
        assertEquals("Mountains and Passes", text(view, R.id.heading));
        // Tapping the comment count opens the comments screen for the current video, passed as
        // "vid".
        view.findViewById(R.id.comment).performClick();
        assertEquals("v2", shadowOf(view).getNextStartedActivity().getStringExtra("vid"));
        // The picked video is the last in the list, so ending it opens Exam.
        player(view, R.id.lvv1).performClick();
        assertEquals("Exam", next(view));
    }

    @Test
    public void endPlaysTheNextAndTheLastOpensTheExam() throws Exception {
        student("9000000001");
        VideoPlayarView view = play("1", "1", RIVERS, MOUNTAINS);
        await(() -> screen(view, R.id.lvv1).contains("geoPart0001") && repliesIn());
        player(view, R.id.lvv1).performClick();
        await(() -> screen(view, R.id.lvv1).contains("geoPart0002") && text(view, R.id.comment).equals("0 Comments"));
        // Moving on to the next entry starts no activity.
        assertEquals(null, next(view));
        player(view, R.id.lvv1).performClick();
        Intent exam = shadowOf(view).getNextStartedActivity();
        assertEquals(Exam.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("s"));
        assertEquals("1", exam.getStringExtra("t"));
        assertTrue(view.isFinishing());
    }

    @Test
    public void paidVideosNeedAPaidUser() throws Exception {
        student("9000000001");
        String reformers = entry("kerRen00001", "v3", "Reformers of Kerala", "1");
        VideoPlayarView direct = play("1", "2", reformers);
        assertEquals("Subscription", next(direct));
        assertTrue(direct.isFinishing());
        // next only peeks at the started intent, so this takes the Subscription intent off the
        // queue; otherwise the next screen's check could read it.
        shadowOf(direct).getNextStartedActivity();

        // The first entry is free and the second is paid, so ending the free one reaches the paid
        // entry and redirects.
        VideoPlayarView midway = play("3", "", entry("gramTense01", "v21", "Tenses Made Easy", "0"),
                entry("gramVoice01", "v22", "Active and Passive Voice", "1"));
        await(() -> screen(midway, R.id.lvv1).contains("gramTense01"));
        player(midway, R.id.lvv1).performClick();
        assertEquals("Subscription", next(midway));
        assertTrue(midway.isFinishing());
        shadowOf(midway).getNextStartedActivity();

        // Pays the full plan through the API. Launching MainActivity runs its session check, which
        // stores "payed" for the player to read.
        api().paymen("1", "111", "0", "5000", "1", "full", "UPI-V1").execute();
        launch(MainActivity.class, null);
        await(() -> "payed".equals(prefs().getString("status", "")));
        VideoPlayarView paid = play("1", "2", reformers);
        await(() -> screen(paid, R.id.lvv1).contains("kerRen00001"));
        // Nothing was started, meaning the paid video played instead of redirecting.
        assertEquals(null, next(paid));
    }
}
