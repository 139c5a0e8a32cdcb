/*
 * Checks the Chat screen for exam "1", which the server starts with four messages. It covers rows
 * for the user's own and others' posts, date labels, reply previews, sending, and reloading on a
 * local broadcast. Helpers open the screen and wait for those four rows, and they lay the whole
 * list out so that any row can be reached. They also read the server's list through the API to see
 * exactly what a send stored. Rows are addressed by adapter position, with 0 the newest, or found
 * by message text.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.ChatData;
import com.allafen.cmpk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The group discussion of the student's exam, shown by ChatAdapter; send, reply, reload. */
public class ChatTest extends AppTest {
    /**
     * Posted by the first student, so it is an own row for 9000000001 and the message the reply
     * tests answer.
     */
    private static final String ASKED = "Sir, will the model exam include maths?";

    private Chat open() throws Exception {
        Chat chat = launch(Chat.class, extras("vid", "1"));
        await(() -> count(chat) == 4);
        return chat;
    }

    /**
     * Zero until loading has set an adapter, so waiting on a count never throws early.
     */
    private static int count(Chat chat) {
        RecyclerView list = chat.findViewById(R.id.recycler);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the whole list out and returns the row at the position (0 = newest, at the bottom). */
    static View row(RecyclerView list, int position) {
        // An exact height of 20000 pixels makes RecyclerView bind every row, so even the oldest
        // holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View row(Chat chat, String msg) {
        RecyclerView list = chat.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Lays the list out again before each lookup, so the holders match the current adapter
            // contents.
            if (text(row(list, i), R.id.tvmsg).equals(msg)) return row(list, i);
        }
        throw new AssertionError("no row " + msg);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void send(Chat chat, String msg) {
        ((EditText) chat.findViewById(R.id.ed)).setText(msg);
        chat.findViewById(R.id.send).performClick();
    }

    /**
     * Reads the server's list synchronously, newest first, so get(0) is the last message stored.
     */
    private static List<ChatData> serverChat() throws Exception {
        return api().chat("1").execute().body().getChats();
    }

    @Test
    public void showsExamMessagesAndSendsOne() throws Exception {
        student("9000000001");
        Chat chat = open();
        RecyclerView list = chat.findViewById(R.id.recycler);
        assertEquals("Thank you sir.", text(row(list, 0), R.id.tvmsg));
        send(chat, "Is the syllabus the same?");
        // The field is cleared as soon as send is tapped, before the server answers.
        assertEquals("", text(chat, R.id.ed));
        await(() -> count(chat) == 5);
        View mine = row(list, 0);
        assertTrue(shown(mine.findViewById(R.id.lvme)));
        assertEquals("Is the syllabus the same?", text(mine, R.id.tvmsg_me));
        ChatData sent = serverChat().get(0);
        // uid "1" is this student's id, and replay "0" marks a message that answers nothing.
        assertEquals("1", sent.getUid());
        assertEquals("Is the syllabus the same?", sent.getMsg());
        assertEquals("0", sent.getReplay());
    }

    @Test
    public void ownAndOtherRowsWithDateLabelsAndReplies() throws Exception {
        student("9000000001");
        Chat chat = open();
        View own = row(chat, ASKED);
        assertTrue(shown(own.findViewById(R.id.lvme)));
        assertFalse(shown(own.findViewById(R.id.lv)));
        // INVISIBLE rather than GONE: the reply icon keeps its space but is hidden here, where no
        // utype "1" has been stored.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.back).getVisibility());

        View other = row(chat, "Revise the Kerala Renaissance chapter before Friday.");
        assertTrue(shown(other.findViewById(R.id.lv)));
        assertFalse(shown(other.findViewById(R.id.lvme)));
        assertEquals("Suresh Kumar", text(other, R.id.tvn));
        // Others' times show the date in the Asia/Kolkata zone, so the expected label is built the
        // same way from now minus two days; a message from today shows "Today " instead.
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        String twoDaysAgo = day.format(System.currentTimeMillis() - 2 * 86400000L);
        assertEquals(twoDaysAgo + " 09:30 AM", text(other, R.id.tvt));
        assertTrue(text(row(chat, "Thank you sir."), R.id.tvt).startsWith("Today "));

        View answer = row(chat, "Yes, three arithmetic questions.");
        // A reply on another user's row uses the lvr1 preview, while own replies use lvr. The
        // preview text is the replied author's name, " \n " and the replied message.
        assertTrue(shown(answer.findViewById(R.id.lvr1)));
        assertFalse(shown(answer.findViewById(R.id.lvr)));
        assertEquals("Anu Mathew \n " + ASKED, text(answer, R.id.tvreplay1));
    }

    @Test
    public void replyIconOfUserTypeOneSetsTheReplyTarget() throws Exception {
        student("9000000002");
        // Launching MainActivity stores this student's utype; the reply icon is expected once
        // utype "1" is stored, so the test waits for it first.
        launch(MainActivity.class, null);
        await(() -> "1".equals(prefs().getString("utype", "")));
        Chat chat = open();
        View preview = chat.findViewById(R.id.lvu);
        View back = row(chat, ASKED).findViewById(R.id.back);
        assertTrue(shown(back));
        back.performClick();
        assertTrue(shown(preview));
        assertEquals("Anu Mathew \n " + ASKED, text(preview, R.id.tvreplay));
        // Closing the preview also clears the reply target, so the next send carries replay "0".
        chat.findViewById(R.id.close).performClick();
        assertFalse(shown(preview));
        send(chat, "Not a reply.");
        await(() -> count(chat) == 5);
        assertEquals("0", serverChat().get(0).getReplay());

        row(chat, ASKED).findViewById(R.id.back).performClick();
        send(chat, "Yes, three questions.");
        await(() -> count(chat) == 6);
        assertFalse(shown(preview));
        ChatData reply = serverChat().get(0);
        // The stored reply carries replay "2" and the answered author's name in rname.
        assertEquals("2", reply.getReplay());
        assertEquals("Anu Mathew", reply.getRname());
        View mine = row(chat, "Yes, three questions.");
        assertTrue(shown(mine.findViewById(R.id.lvr)));
        assertEquals("Anu Mathew \n " + ASKED, text(mine, R.id.tvreplay));
        // After one reply the target is cleared, so the following message is plain again.
        send(chat, "And one more thing.");
        await(() -> count(chat) == 7);
        assertEquals("0", serverChat().get(0).getReplay());
    }

    @Test
    public void emptyMessageRefusedAndBroadcastReloads() throws Exception {
        student("9000000001");
        Chat chat = open();
        chat.findViewById(R.id.send).performClick();
        // An empty field is refused at once; after 500 ms the server still holds four messages.
        assertEquals("Please type a message", toast());
        run(500);
        assertEquals(4, serverChat().size());

        // Posts straight to the server as user 3; the screen must not show it until the broadcast
        // asks it to reload.
        api().sendMsg("0", "Posted from another phone.", "3", "1").execute();
        run(500);
        assertEquals(4, count(chat));
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("com.myApp.CUSTOM_EVENT"));
        await(() -> count(chat) == 5);
        assertEquals("Posted from another phone.", text(row(chat.findViewById(R.id.recycler), 0), R.id.tvmsg));
    }

    @Test
    public void leftScreenNoLongerReloadsOnBroadcast() throws Exception {
        student("9000000001");
        ActivityController<Chat> screen = Robolectric.buildActivity(Chat.class,
                extras("vid", "1").setClass(RuntimeEnvironment.getApplication(), Chat.class)).setup();
        Chat chat = screen.get();
        await(() -> count(chat) == 4);
        // Destroying the screen must end its broadcast listening, so the message posted afterwards
        // never reaches the list.
        screen.pause().stop().destroy();
        api().sendMsg("0", "Posted after leaving.", "3", "1").execute();
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("com.myApp.CUSTOM_EVENT"));
        run(500);
        assertEquals(4, count(chat));
    }
}
