/*
 * Signs a student in against the test server and copies the session reply into prefs the same way
 * the app does, then launches Subscription and drives its plan rows. A Pay tap starts a chooser
 * that wraps a UPI intent for result. reply feeds a result back to the screen, and outcome reads
 * the "sts" extra the screen passes to UpiPayment. The last test calls the API directly to check
 * plan amounts, an empty pay id, expiry after the server clock moves 91 days, the upgrade to the
 * full plan, and logout once another device's token is registered.
 */
package com.allafen.cmpk.Activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.PaymentList1;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plans or the running plan by status, the UPI hand-off and its reply; the server's payment rules. */
public class SubscriptionTest extends AppTest {
    /**
     * One day in milliseconds as a long, so multiples stay exact; 91 * DAY is 7,862,400,000, well
     * past int's maximum of 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Server user id set by signIn; session and payment calls pass it, so signIn must run first in
     * each test.
     */
    private String id;

    /** Anu signed in, with the session answer stored the way MainActivity's resume check stores it. */
    private String signIn() throws Exception {
        id = student("9000000001").getId();
        return session();
    }

    private String session() throws Exception {
        TopicList s = api().session(id, FirebaseInstanceId.getInstance().getToken(), "1", "111", "0").execute().body();
        // A "logout" answer leaves the stored status, upi and account untouched. Any other answer
        // overwrites all three, so the next screen launch reads the latest status.
        if (!s.getResponse().equals("logout")) prefs().edit().putString("status", s.getResponse())
                .putString("upi", s.getUpi()).putString("account", s.getAccount()).commit();
        return s.getResponse();
    }

    /** A UPI app on the device: the chooser the screen opens then resolves. */
    private static void installUpiApp() throws Exception {
        // Registers the system chooser with an ACTION_CHOOSER filter in Robolectric's package
        // manager. Without it the Pay tap resolves to nothing, which is the case
        // payWithoutUpiAppOrUpiId checks through the toast.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        pm.addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(chooser, filter);
    }

    private static View row(Activity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition is null until the row is laid out, so the second call
        // below is only valid after this wait.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps Pay on a plan row and returns the hand-off to the UPI app. */
    private static IntentForResult pay(Subscription screen, int position) throws Exception {
        row(screen, position).findViewById(R.id.pay).performClick();
        // Null when the tap started nothing for result, as in the case with no UPI app.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The UPI app's reply, delivered to the screen the way Android delivers it. */
    private static void reply(Subscription screen, IntentForResult handOff, int result, String response) {
        // A null response sends no data intent at all, the shape used for the cancelled and empty
        // replies.
        Intent data = response == null ? null : new Intent().putExtra("response", response);
        // The hand-off intent must be the one pay recorded for this same screen, since
        // receiveResult matches the result to that request.
        shadowOf(screen).receiveResult(handOff.intent, result, data);
    }

    private static String outcome(Subscription screen) throws Exception {
        // Waits until the screen has started something, then takes that intent off the queue. It
        // must be UpiPayment with the screen finishing, and its "sts" extra is the result.
        await(() -> next(screen) != null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpiPayment.class.getName(), started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return started.getStringExtra("sts");
    }

    @Test
    public void unpaidUserPaysThroughUpiApp() throws Exception {
        assertEquals("no pay", signIn());
        installUpiApp();
        Subscription screen = launch(Subscription.class, null);
        View plan = row(screen, 0);
        assertEquals("3 Months", ((TextView) plan.findViewById(R.id.d)).getText().toString());
        assertEquals("\u20B9 1500", ((TextView) plan.findViewById(R.id.am)).getText().toString());
        assertTrue(shown(plan.findViewById(R.id.pay)));
        assertFalse(shown(screen.findViewById(R.id.card)));

        IntentForResult handOff = pay(screen, 0);
        // The hand-off is a chooser, so the UPI uri sits in its EXTRA_INTENT, and pa and am are
        // read from that uri's query.
        Uri upi = ((Intent) handOff.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("cmpk.academy@upi", upi.getQueryParameter("pa"));
        assertEquals("1500", upi.getQueryParameter("am"));
        // A RESULT_OK reply with Status=SUCCESS and txnRef T100 is expected to reach the server as
        // the pay id, as checked below.
        reply(screen, handOff, Activity.RESULT_OK, "txnId=U1&responseCode=00&Status=SUCCESS&txnRef=T100");

        assertEquals("success", outcome(screen));
        assertEquals("first payed", prefs().getString("status", ""));
        // After a success the PAYCMPK store is empty. After a refused pay id, as in
        // upiReplyFailureCancelAndUsedPayId, it still holds that id.
        assertTrue(screen.getSharedPreferences("PAYCMPK", 0).getAll().isEmpty());
        // Reads the stored payment back to confirm that both the reference and the amount reached
        // the server.
        PaymentList1 held = api().payment1("0", "1", "111", id).execute().body();
        assertEquals("T100", held.getPayid());
        assertEquals("1500", held.getAmount());
    }

    @Test
    public void paidUserSeesRunningPlan() throws Exception {
        signIn();
        // Pays the 5000 full plan straight through the API, so the session reports "payed" and the
        // screen shows the running-plan card instead of the list.
        assertEquals("success", api().paymen("1", "111", "0", "5000", id, "full", "T200").execute().body().getResponse());
        assertEquals("payed", session());
        Subscription screen = launch(Subscription.class, null);
        await(() -> shown(screen.findViewById(R.id.card)));
        assertFalse(shown(screen.findViewById(R.id.recycler)));
        // The expected expiry is now plus 365 days in dd-MM-yyyy, in the Asia/Kolkata zone. The
        // assertion holds only if the screen uses that same pattern and zone.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("Kerala PSC - LDC Malayalam", text(screen, R.id.exam));
        assertEquals("Expiry date  : " + f.format(new Date(System.currentTimeMillis() + 365 * DAY)), text(screen, R.id.ex));
        assertEquals("Pay Id : T200", text(screen, R.id.pid));
        assertEquals("\u20B9 5000", text(screen, R.id.am));
    }

    @Test
    public void payWithoutUpiAppOrUpiId() throws Exception {
        signIn();
        Subscription screen = launch(Subscription.class, null);
        // No UPI app is installed in this test, so the tap starts nothing for result and only the
        // toast appears.
        assertNull(pay(screen, 1));
        assertEquals("No UPI app found, please install one to continue", toast());

        // With an empty upi id the pay button is hidden and dn shows the stored account text. A
        // fresh launch is needed because the row reads prefs when it is built.
        prefs().edit().putString("upi", "").commit();
        View plan = row(launch(Subscription.class, null), 0);
        assertFalse(shown(plan.findViewById(R.id.pay)));
        assertEquals(prefs().getString("account", "-"), ((TextView) plan.findViewById(R.id.dn)).getText().toString());
    }

    @Test
    public void upiReplyFailureCancelAndUsedPayId() throws Exception {
        signIn();
        installUpiApp();
        Subscription screen = launch(Subscription.class, null);
        // A FAILURE status in an OK reply leads to "failed"; an OK reply with no data does the
        // same.
        reply(screen, pay(screen, 1), Activity.RESULT_OK, "txnId=U2&responseCode=ZD&Status=FAILURE&txnRef=T300");
        assertEquals("failed", outcome(screen));

        screen = launch(Subscription.class, null);
        reply(screen, pay(screen, 1), Activity.RESULT_OK, null);
        assertEquals("failed", outcome(screen));

        Subscription stays = launch(Subscription.class, null);
        // A cancelled reply starts nothing and leaves the screen open. run(500) gives any
        // follow-up work time to happen before the checks, and the session still says "no pay".
        reply(stays, pay(stays, 1), Activity.RESULT_CANCELED, null);
        run(500);
        assertNull(next(stays));
        assertFalse(stays.isFinishing());
        assertEquals("no pay", session());

        // Records T400 through the API first. A later UPI reply whose ApprovalRefNo is T400 is
        // then refused with "pay id used": the screen stays open and keeps T400 in PAYCMPK.
        api().paymen("1", "111", "0", "1500", id, "first", "T400").execute();
        Subscription reused = launch(Subscription.class, null);
        reply(reused, pay(reused, 1), Activity.RESULT_OK, "Status=SUCCESS&ApprovalRefNo=T400");
        await(() -> "pay id used".equals(toast()));
        assertNull(next(reused));
        assertEquals("T400", reused.getSharedPreferences("PAYCMPK", 0).getString("payid", ""));
    }

    @Test
    public void serverSessionAndPaymentStatus() throws Exception {
        assertEquals("no pay", signIn());
        // The server's rules traced in order: 999 matches no plan, an empty pay id is refused, and
        // 1500 with "first" succeeds, after which the session says "first payed".
        assertEquals("no plan", api().paymen("1", "111", "0", "999", id, "first", "P1").execute().body().getResponse());
        assertEquals("no pay id", api().paymen("1", "111", "0", "1500", id, "first", "").execute().body().getResponse());
        assertEquals("success", api().paymen("1", "111", "0", "1500", id, "first", "P1").execute().body().getResponse());
        assertEquals("first payed", session());
        // After 91 days the first plan reads as expired, and payment1 reports no plan. A 5000 full
        // payment then moves the status to "payed".
        server.advance(91 * DAY);
        assertEquals("first expired", session());
        assertEquals("no plan", api().payment1("0", "1", "111", id).execute().body().getResponse());
        assertEquals("success", api().paymen("1", "111", "0", "5000", id, "full", "P2").execute().body().getResponse());
        assertEquals("payed", session());

        // Registering another token for the same phone makes this device's next session answer
        // "logout", which session() keeps out of prefs.
        api().update("9000000001", "token-of-another-device").execute();
        assertEquals("logout", session());
    }
}
