/*
 * Drives MainActivity under Robolectric against the server that AppTest holds, with the user set
 * up by student(...), and checks the views, the shared preferences the screen writes, its toasts
 * and the activities it starts. The helpers read the subject grid's adapter and the
 * pending-payment preferences, so conditions passed to await can be polled before the screen is
 * ready. Several tests launch the activity twice in a row. The first start fills a cache or
 * reports a payment, and the second shows how the screen behaves with that stored state, a stopped
 * server or an error status.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student home, its subject grid, drawer, session check, pending payment and user type. */
public class MainActivityTest extends AppTest {

    static RecyclerView grid(MainActivity home) {
        return home.findViewById(R.id.rv_study_cards);
    }

    /**
     * Counts 0 while no adapter is attached yet, so an await condition can be checked right after
     * launch without a NullPointerException; cards(home) == 4 stays false until the subjects are
     * bound.
     */
    static int cards(MainActivity home) {
        RecyclerView.Adapter a = grid(home).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; tests put payid, a1 and ty here before launch and expect the
     * activity to report them and empty the file.
     */
    private static SharedPreferences pay() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PAYCMPK", 0);
    }

    @Test
    public void studentSeesNameSubjectsAndUserType() throws Exception {
        student("9000000002");
        MainActivity home = launch(MainActivity.class, null);
        // Both are awaited in one condition, so the assertions below run only once four cards are
        // bound and utype holds 1.
        await(() -> cards(home) == 4 && "1".equals(prefs().getString("utype", "")));
        assertEquals("Rahul Nair", text(home, R.id.tv_name));
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The expected header text is built from the course stored in prefs, read from the same
        // key the screen uses.
        assertEquals("Kerala PSC - " + prefs().getString("course", ""),
                ((TextView) nav.getHeaderView(0).findViewById(R.id.textView)).getText().toString());
        // Position 0 is on screen once bound, so findViewHolderForAdapterPosition returns a holder
        // here; an off-screen position would give null.
        RecyclerView.ViewHolder card = grid(home).findViewHolderForAdapterPosition(0);
        assertEquals("General Knowledge", ((TextView) card.itemView.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void greetingFollowsTheHour() throws Exception {
        student("9000000001");
        // Each band is tested at its first and last hour, pairing wish[i] with hours[i]: 0 and 11
        // give morning, 12 and 15 afternoon, 16 and 20 evening, 21 and 23 night.
        String[] wish = {"Good Morning", "Good Morning", "Good Afternoon", "Good Afternoon",
                "Good Evening", "Good Evening", "Good Night", "Good Night"};
        int[] hours = {0, 11, 12, 15, 16, 20, 21, 23};
        // The JVM default zone is global, so it is restored in finally even when an assertion
        // fails, leaving later tests on the real zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int i = 0; i < hours.length; i++) {
                TimeZone.setDefault(zoneWhereHourIs(hours[i]));
                // Each hour gets a fresh launch, so the greeting is set while that zone is the
                // default.
                assertEquals("hour " + hours[i], wish[i], text(launch(MainActivity.class, null), R.id.tv_wish));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A zone in which the current time falls in the given hour (half past, away from the edges). */
    static TimeZone zoneWhereHourIs(int hour) {
        // Picks an offset that puts local time at hour:30, away from the hour's edges. At 10:00
        // UTC utcMinutes is 600, and for hour 16 the offset is 960+30-600 = 390, which is +6:30
        // and gives 16:30. For hour 0, 30-600 = -570, and Java's % keeps that sign, so adding 1440
        // gives 870: 600+870 = 1470, which is 00:30 of the next day. The last % 1440 keeps a
        // positive result below one day.
        long now = System.currentTimeMillis();
        long utcMinutes = (now / 60000) % (24 * 60);
        long offset = ((hour * 60 + 30 - utcMinutes) % (24 * 60) + 24 * 60) % (24 * 60);
        // offset is below 1440 minutes, so in milliseconds it stays under 86,400,000 and fits the
        // int that SimpleTimeZone takes.
        return new SimpleTimeZone((int) (offset * 60000), "H" + hour);
    }

    @Test
    public void subjectsAreCachedAndShownWithoutTheServer() throws Exception {
        student("9000000001");
        MainActivity first = launch(MainActivity.class, null);
        await(() -> cards(first) == 4);
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0).getString("S", "");
        assertTrue(cached, cached.contains("Current Affairs"));
        // With the server stopped, the second launch can get its four cards only from the LLL
        // cache.
        server.stop();
        MainActivity offline = launch(MainActivity.class, null);
        // Asserted with no wait: the cached cards are already bound when launch returns, before
        // any network reply.
        assertEquals(4, cards(offline));
        // The failed refresh only shows a toast; the count checked again below shows the cached
        // cards stay in place.
        await(() -> "Try Again later".equals(toast()));
        assertEquals(4, cards(offline));
    }

    @Test
    public void drawerAndMenuOpenTheirScreens() throws Exception {
        student("9000000001");
        MainActivity home = launch(MainActivity.class, null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // items[i] must open screens[i], so both arrays keep the same order.
        int[] items = {R.id.nav_anali, R.id.nav_chat, R.id.nav_not, R.id.nav_rank, R.id.nav_enot,
                R.id.nav_contact, R.id.nav_sub, R.id.nav_terms, R.id.nav_profile};
        String[] screens = {"Analisis", "Subject", "Notification", "Rank", "ExamNotification",
                "ContactUs", "Subscription", "TermsAndCondition", "Profile"};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction with flags 0 runs the item's selection handling as a tap
            // would.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], next(home));
            // Removes this item's started intent from the shadow's queue before the next item is
            // tried.
            shadowOf(home).getNextStartedActivity();
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share opens no screen of the app; it is a chooser whose EXTRA_INTENT is an ACTION_SEND
        // intent.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The toolbar's settings item leads to the Notification screen.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals("Notification", next(home));
    }

    @Test
    public void sessionStoresStatusOrLogsOutWhenUsedElsewhere() throws Exception {
        student("9000000001");
        // The controller is kept, unlike with launch, so the same activity can be paused and
        // resumed later to check the session again.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity home = screen.get();
        // The first session reply sets status to "no pay" and also stores the payment details read
        // below.
        await(() -> "no pay".equals(prefs().getString("status", "")));
        assertEquals("cmpk.academy@upi", prefs().getString("upi", ""));
        assertTrue(prefs().getString("account", "").startsWith("CMPK Academy"));

        // Registering the number to another device token makes the next session check fail for
        // this device.
        api().update("9000000001", "another-device").execute();
        // Clears any start already queued, so next(home) below sees only the start caused by the
        // resume.
        shadowOf(home).getNextStartedActivity();
        // After the failed check, prefs are emptied, Login is opened and the activity finishes.
        screen.pause().resume();
        await(() -> "Login".equals(next(home)));
        assertEquals("Your mobile number is registered with another device", toast());
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pendingPaymentIsSentThenCleared() throws Exception {
        student("9000000001");
        // commit writes synchronously, so the values are stored before the activity reads them at
        // launch.
        pay().edit().putString("payid", "UPI-777").putString("a1", "1500").putString("ty", "first").commit();
        launch(MainActivity.class, null);
        // With amount 1500 and type first, the payment is accepted: the PAYCMPK file is emptied
        // and status becomes "first payed".
        await(() -> pay().getAll().isEmpty() && "first payed".equals(prefs().getString("status", "")));

        // A second pending payment with amount 999 is refused with the "no plan" toast, and the
        // entry is kept, as payid UPI-778 shows.
        pay().edit().putString("payid", "UPI-778").putString("a1", "999").putString("ty", "first").commit();
        launch(MainActivity.class, null);
        await(() -> "no plan".equals(toast()));
        assertEquals("UPI-778", pay().getString("payid", ""));
    }

    @Test
    public void errorStatusEndsTheSpinnerAndAnUnreadableCacheIsFetchedAgain() throws Exception {
        student("9000000001");
        // The stored value is valid JSON without the shape of the subject list, so the screen
        // fetches again and shows the server's four subjects.
        RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0).edit().putString("S", "[{\"l\":\"Maths\"}]").commit();
        MainActivity home = launch(MainActivity.class, null);
        await(() -> cards(home) == 4);

        // With the cache empty and the server answering 500, the loading dialog must still close
        // and the "Try Again later" toast appear.
        RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0).edit().clear().commit();
        serverAnswers(500);
        launch(MainActivity.class, null);
        await(() -> !dialogShown());
        assertEquals("Try Again later", toast());
    }
}
