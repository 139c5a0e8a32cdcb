/*
 * Checks the teacher home screen, MainActivityTeacher. It loads the teacher's subjects by id into
 * a grid and caches them in "LLL". It greets by local hour, labels the drawer header "Teacher" and
 * keeps only the teacher drawer entries. It runs the session check that stores a status or sends
 * to Login. teacher() registers this device's token for t1 on the server, then writes the prefs
 * Login would, and start() builds the activity through setup. Later tests cover a different device
 * taking the number, an unreadable cache and an error reply, and a cached grid that survives a
 * refresh returning no subjects.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher home: subjects by teacher id, "Teacher" header, fewer drawer entries, session. */
public class MainActivityTeacherTest extends AppTest {

    /** Signs teacher t1 in on this device as Login's "teacher" answer does. */
    private static void teacher() throws Exception {
        // The check call ties t1's number to this device's token, so the session check passes;
        // without it the screen would log out.
        api().check("9000000101", FirebaseInstanceId.getInstance().getToken()).execute();
        prefs().edit().putString("id", "t1").putString("name", "Suresh Kumar").putString("type", "teacher").commit();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the screen's initial fetches
     * have been issued when it returns.
     */
    private static ActivityController<MainActivityTeacher> start() {
        return Robolectric.buildActivity(MainActivityTeacher.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityTeacher.class)).setup();
    }

    @Test
    public void teacherSeesOwnSubjectsWithCourses() throws Exception {
        teacher();
        TimeZone saved = TimeZone.getDefault();
        // The default zone is moved so local time reads hour 15, which gives "Good Afternoon"; it
        // is restored in finally so other tests keep the real zone.
        TimeZone.setDefault(MainActivityTest.zoneWhereHourIs(15));
        MainActivityTeacher home;
        try {
            home = start().get();
        } finally {
            TimeZone.setDefault(saved);
        }
        RecyclerView grid = home.findViewById(R.id.rv_study_cards);
        // The server holds five subjects for t1, and the grid is read only after all five arrive.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        assertEquals("Good Afternoon", text(home, R.id.tv_wish));
        assertEquals("Suresh Kumar", text(home, R.id.tv_name));
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Teacher", ((TextView) header.findViewById(R.id.textView)).getText().toString());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("General Knowledge", ((TextView) first.findViewById(R.id.tv)).getText().toString());
        assertTrue(shown(first.findViewById(R.id.tvc)));
        // Each card's tvc shows the course the subject belongs to.
        assertEquals("LDC Malayalam", ((TextView) first.findViewById(R.id.tvc)).getText().toString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0)
                .getString("S", "").contains("Banking Awareness"));
        // The session check stores "no pay" for the teacher, who has no subscription.
        await(() -> "no pay".equals(prefs().getString("status", "")));
    }

    @Test
    public void drawerHasOnlyTheTeacherEntries() throws Exception {
        teacher();
        MainActivityTeacher home = start().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Student-only items such as analysis, rank, exam notifications and subscription are
        // removed from the menu.
        for (int gone : new int[]{R.id.nav_anali, R.id.nav_rank, R.id.nav_enot, R.id.nav_sub}) {
            assertNull(nav.getMenu().findItem(gone));
        }
        int[] items = {R.id.nav_chat, R.id.nav_not, R.id.nav_contact, R.id.nav_terms, R.id.nav_profile};
        String[] screens = {"Subject", "Notification", "ContactUs", "TermsAndCondition", "Profile"};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], next(home));
            // The started intent is consumed so each loop's check sees only the screen its own
            // item opened.
            shadowOf(home).getNextStartedActivity();
        }
    }

    @Test
    public void numberUsedOnAnotherDeviceLogsOut() throws Exception {
        teacher();
        ActivityController<MainActivityTeacher> screen = start();
        await(() -> "no pay".equals(prefs().getString("status", "")));
        // Checking the number in with another token moves it to another device.
        api().check("9000000101", "another-device").execute();
        // Pausing and resuming reruns the session check, which now finds a different token.
        screen.pause().resume();
        await(() -> "Login".equals(next(screen.get())));
        // Logging out empties prefs before Login opens.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(screen.get().isFinishing());
    }

    private static int cards(MainActivityTeacher home) {
        RecyclerView.Adapter a = ((RecyclerView) home.findViewById(R.id.rv_study_cards)).getAdapter();
        // Returns 0 while no adapter is set.
        return a == null ? 0 : a.getItemCount();
    }

    @Test
    public void unreadableCacheIsFetchedAgainAndAnErrorStatusEndsTheSpinner() throws Exception {
        teacher();
        SharedPreferences lll = RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0);
        lll.edit().putString("S", "[{\"l\":\"Maths\",\"id\":\"4\"}]").commit();
        MainActivityTeacher home = start().get();
        // The grid ends with the server's five subjects even though this cached entry was planted
        // first.
        await(() -> cards(home) == 5);

        // With the cache cleared and the server failing, the new screen must fetch, get the 500
        // and close its dialog with a toast.
        lll.edit().clear().commit();
        serverAnswers(500);
        start();
        await(() -> !dialogShown());
        assertEquals("Try Again later", toast());
    }

    @Test
    public void cachedGridStaysWhenTheServerHasNoSubjects() throws Exception {
        // t3 has no subjects yet: the server answers "no subject" to the cached grid's refresh
        prefs().edit().putString("id", "t3").putString("name", "New Teacher").putString("type", "teacher").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0).edit()
                .putString("S", "[{\"l\":\"Maths\",\"id\":\"4\",\"c\":\"LDC\"},{\"l\":\"GK\",\"id\":\"5\",\"c\":\"LDC\"}]").commit();
        MainActivityTeacher home = start().get();
        // The session check sends t3 to Login, and the grid is inspected afterward.
        await(() -> "Login".equals(next(home)));
        run(500);
        RecyclerView grid = home.findViewById(R.id.rv_study_cards);
        // The server's "no subject" answer leaves the two cached cards in place rather than
        // emptying the grid.
        assertEquals(2, cards(home));
        assertEquals(2, grid.getChildCount());
    }
}
