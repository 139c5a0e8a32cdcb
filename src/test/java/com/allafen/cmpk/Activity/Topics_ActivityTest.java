/*
 * Opens Topics_Activity for a subject id and taps topic rows. Each tap shows the viewc overlay,
 * and its cont button reads Continue or Payment according to the status the screen stored from its
 * session call. Continue starts VideoPlayarView with sid, tid and the JSON video list in "v";
 * Payment starts Subscription. A local HttpServer relay forwards requests to the test server but
 * fails one chosen path, so a single call breaks while the others succeed. A subject without
 * topics either sends its subject videos straight to the player or closes with a toast.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A subject's topics, the overlay by payment status, and the subject-video fallback. */
public class Topics_ActivityTest extends AppTest {
    /**
     * One day in milliseconds as a long, so 91 * DAY (7,862,400,000) is computed without int
     * overflow.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Topics_Activity open(String subject) throws Exception {
        Topics_Activity topics = launch(Topics_Activity.class, extras("id", subject));
        RecyclerView list = topics.findViewById(R.id.recycler);
        // Waits for the adapter and for a bound row at position 1, the row the tests tap. A
        // subject with fewer than two topics would never satisfy this wait.
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        return topics;
    }

    /** Taps the topic row and returns the overlay's button. */
    private static Button tap(Topics_Activity topics, int position) throws Exception {
        RecyclerView list = topics.findViewById(R.id.recycler);
        // Needs a bound holder, so callers tap only rows already waited for: row 1 after open, or
        // row 0 once the items are counted.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> shown(topics.findViewById(R.id.viewc)));
        return topics.findViewById(R.id.cont);
    }

    @Test
    public void subjectCardOpensTopicsAndFreeTopicPlays() throws Exception {
        student("9000000001");
        MainActivity home = launch(MainActivity.class, null);
        // Four cards mean the home grid has loaded its subjects, and the first card leads to this
        // topics screen.
        await(() -> MainActivityTest.cards(home) == 4);
        MainActivityTest.grid(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topicsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Topics_Activity.class.getName(), topicsIntent.getComponent().getClassName());

        Topics_Activity topics = launch(Topics_Activity.class, topicsIntent);
        RecyclerView list = topics.findViewById(R.id.recycler);
        // Subject 1 has three topics, and the overlay stays hidden until a row is tapped.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertFalse(shown(topics.findViewById(R.id.viewc)));
        Button button = tap(topics, 0);
        assertEquals("Indian Geography", text(topics, R.id.tv1));
        assertEquals("Continue", button.getText().toString());
        button.performClick();
        Intent player = shadowOf(topics).getNextStartedActivity();
        assertEquals(VideoPlayarView.class.getName(), player.getComponent().getClassName());
        assertEquals("1", player.getStringExtra("sid"));
        assertEquals("1", player.getStringExtra("tid"));
        String v = player.getStringExtra("v");
        // Passes the whole extra as the failure message, so a mismatch shows exactly what the
        // player would receive.
        assertTrue(v, v.contains("geoPart0001") && v.contains("geoPart0002") && v.contains("\"id\":\"v2\""));
    }

    @Test
    public void paidTopicFollowsThePaymentStatus() throws Exception {
        student("9000000001");
        Topics_Activity unpaid = open("1");
        // Waits until the screen's own session call has stored the status, because the overlay
        // button is chosen from it at tap time.
        await(() -> "no pay".equals(prefs().getString("status", "")));
        Button button = tap(unpaid, 1);
        assertEquals("Payment", button.getText().toString());
        assertFalse(shown(unpaid.findViewById(R.id.tvst)));
        button.performClick();
        assertEquals("Subscription", next(unpaid));

        // A first plan paid through the API makes the next open store "first payed", and the paid
        // topic then plays.
        api().paymen("1", "111", "0", "1500", "1", "first", "UPI-T1").execute();
        Topics_Activity paid = open("1");
        await(() -> "first payed".equals(prefs().getString("status", "")));
        button = tap(paid, 1);
        assertEquals("Continue", button.getText().toString());
        button.performClick();
        assertEquals("VideoPlayarView", next(paid));

        // After 91 days the first plan has expired: the button goes back to Payment and tvst
        // explains why.
        server.advance(91 * DAY);
        Topics_Activity expired = open("1");
        await(() -> "first expired".equals(prefs().getString("status", "")));
        button = tap(expired, 1);
        assertEquals("Payment", button.getText().toString());
        assertEquals("Your first payment has been expired", text(expired, R.id.tvst));
    }

    @Test
    public void unknownStatusAsksToCheckTheConnection() throws Exception {
        student("9000000001");
        // Every /session call fails, so the status stays empty. The paid topic then hides the
        // button and asks the user to check connectivity.
        HttpServer proxy = withErrorFor("/session");
        try {
            Topics_Activity topics = open("1");
            // Gives the failed session call time to complete, so the empty-status check is not
            // made too early.
            run(500);
            assertEquals("", prefs().getString("status", ""));
            Button button = tap(topics, 1);
            assertFalse(shown(button));
            assertEquals("Check Your Internet Connectivity !", text(topics, R.id.tvst));
        } finally {
            proxy.stop(0);
        }
    }

    /** Points the app at a relay to the stand-in server that answers every call to path with an error. */
    private HttpServer withErrorFor(String path) throws Exception {
        // Captures the test server's own port as the forwarding target before cmpk.api is pointed
        // at the relay.
        String upstream = "http://127.0.0.1:" + server.getPort();
        // Port 0 takes any free port; the port actually bound is read back from getAddress below.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", (HttpExchange ex) -> {
            try {
                // Matches only on the path suffix. A matching request gets a 500 with no body,
                // since -1 means no response body.
                if (ex.getRequestURI().getPath().endsWith(path)) {
                    ex.sendResponseHeaders(500, -1);
                    return;
                }
                HttpURLConnection c = (HttpURLConnection) new URL(upstream + ex.getRequestURI()).openConnection();
                // Always forwards as POST, whatever the incoming method, copying the Content-Type
                // and the body.
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                c.setDoOutput(true);
                c.getOutputStream().write(ex.getRequestBody().readAllBytes());
                // HttpURLConnection throws here for an upstream error status; the finally below
                // still closes the exchange.
                byte[] body = c.getInputStream().readAllBytes();
                ex.sendResponseHeaders(c.getResponseCode(), body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                // Closing in finally ends the exchange on every path, including the early 500.
                ex.close();
            }
        });
        proxy.start();
        System.setProperty("cmpk.api", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        return proxy;
    }

    @Test
    public void httpErrorsCloseTheSpinner() throws Exception {
        student("9000000001");
        HttpServer proxy = withErrorFor("/video");
        try {
            Topics_Activity grammar = launch(Topics_Activity.class, extras("id", "3"));
            // Subject 3 has no topics, so a failing /video call closes the screen, and the spinner
            // must be gone as well.
            await(grammar::isFinishing);
            assertFalse(dialogShown());
        } finally {
            proxy.stop(0);
        }
        // serverAnswers(500) fails every call, so opening subject 1 ends with the retry toast and
        // no dialog.
        serverAnswers(500);
        launch(Topics_Activity.class, extras("id", "1"));
        await(() -> !dialogShown());
        assertEquals("Try Again later", toast());
    }

    @Test
    public void withoutTopicsSubjectVideosPlayOrTheScreenCloses() throws Exception {
        student("9000000001");
        // Subject 3 has no topics, so its subject videos go straight to the player with an empty
        // tid.
        Topics_Activity grammar = launch(Topics_Activity.class, extras("id", "3"));
        await(() -> "VideoPlayarView".equals(next(grammar)));
        Intent player = shadowOf(grammar).getNextStartedActivity();
        assertEquals("3", player.getStringExtra("sid"));
        assertEquals("", player.getStringExtra("tid"));
        String v = player.getStringExtra("v");
        assertTrue(v, v.contains("gramTense01") && v.contains("gramVoice01"));

        // Subject 4 has neither topics nor videos: a toast appears, the screen finishes and
        // nothing is started.
        Topics_Activity affairs = launch(Topics_Activity.class, extras("id", "4"));
        await(affairs::isFinishing);
        assertEquals("No Videos available", toast());
        assertEquals(null, next(affairs));
    }
}
