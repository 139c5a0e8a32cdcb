/*
 * Runs PublicChat for subject 1 against the server and the local chat cache. One test reaches it
 * through the home drawer and the Subject list, and the others launch it with id and sub extras.
 * The helpers count rows, reuse ChatTest's row and text readers, and read the server's copy of the
 * chat as "user: text" strings, so a send or delete can be checked at both ends. Other tests point
 * the cmpk.api system property at an unusable port to see cached rows, write media files under
 * phase/Media on external storage, and drive raw touches, long presses and the MediaPlayer shadow.
 */
package com.allafen.cmpk.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.ChData;
import com.allafen.cmpk.Model.ChList2;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.ChatAdapter1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat of a subject (ChatAdapter1), cached in DatabaseHandlerChat1: date rows and text,
 * voice, image and document messages; send, delete own, play voice, open a document.
 * Subject 1's rows: 0 date, 1 teacher text, 2 own text, 3 date, 4 voice, 5 image, 6 date,
 * 7 document, 8 another student's text.
 */
public class PublicChatTest extends AppTest {

    private static int count(PublicChat chat) {
        return ((RecyclerView) chat.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private static View row(PublicChat chat, int position) {
        return ChatTest.row((RecyclerView) chat.findViewById(R.id.recycler), position);
    }

    private static String text(View view, int id) {
        return ChatTest.text(view, id);
    }

    /**
     * Each test opening subject 1 waits for its nine rows, so row indexes match the layout in the
     * class comment.
     */
    private PublicChat open() throws Exception {
        PublicChat chat = launch(PublicChat.class, extras("id", "1", "sub", "General Knowledge"));
        await(() -> count(chat) == 9);
        return chat;
    }

    private static List<String> serverTexts() throws Exception {
        List<String> out = new ArrayList<>();
        // Each ChList2 is one day's group with its messages in getCh; they are flattened to user
        // id and text.
        for (ChList2 day : api().subchat("1").execute().body().getChat()) {
            for (ChData m : day.getCh()) out.add(m.getUser() + ": " + m.getText());
        }
        return out;
    }

    @Test
    public void subjectChatFromTheDrawerShowsItsMessagesAndSends() throws Exception {
        student("9000000001");
        MainActivity home = launch(MainActivity.class, null);
        // Waits until the home screen has stored its subject list under LLL/S before the drawer is
        // used.
        await(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("LLL", 0).getString("S", "").isEmpty());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // Calling onNavigationItemSelected directly runs the drawer's handler for the chat item.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_chat));
        Intent toSubject = shadowOf(home).getNextStartedActivity();
        assertEquals(Subject.class.getName(), toSubject.getComponent().getClassName());
        Subject subject = launch(Subject.class, toSubject);
        ChatTest.row((RecyclerView) subject.findViewById(R.id.recycler), 0).performClick();
        Intent toChat = shadowOf(subject).getNextStartedActivity();
        assertEquals(PublicChat.class.getName(), toChat.getComponent().getClassName());
        PublicChat chat = launch(PublicChat.class, toChat);
        await(() -> count(chat) == 9);

        assertEquals("General Knowledge", chat.getSupportActionBar().getTitle());
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The first date row shows the day two days ago as dd MMM yyyy in English for
        // Asia/Kolkata; 86400000 ms is one day.
        assertEquals(day.format(System.currentTimeMillis() - 2 * 86400000L), text(row(chat, 0), R.id.dt));
        // The visible layout tells the row kind: lv1 a date, lv2 own text, lv7 voice, lv6 an image
        // and lvdoc1 a document.
        assertTrue(shown(row(chat, 0).findViewById(R.id.lv1)));
        assertEquals("Today we start Indian Geography.", text(row(chat, 1), R.id.tvr));
        assertEquals("Suresh Kumar", text(row(chat, 1), R.id.name));
        assertEquals("Sir, which book should we follow?", text(row(chat, 2), R.id.tv));
        assertTrue(shown(row(chat, 2).findViewById(R.id.lv2)));
        assertTrue(shown(row(chat, 4).findViewById(R.id.lv7)));
        assertEquals("00:42", text(row(chat, 4), R.id.ctime2));
        assertTrue(shown(row(chat, 5).findViewById(R.id.lv6)));
        assertEquals("geography-notes.pdf", text(row(chat, 7), R.id.tvdoc1));
        assertTrue(shown(row(chat, 7).findViewById(R.id.lvdoc1)));

        ((EditText) chat.findViewById(R.id.ed)).setText("Is chapter 3 included?");
        // The sent message is appended as row 9 in the own layout, and the server also holds it
        // under user 1.
        chat.findViewById(R.id.send).performClick();
        await(() -> count(chat) == 10);
        assertEquals("Is chapter 3 included?", text(row(chat, 9), R.id.tv));
        assertTrue(shown(row(chat, 9).findViewById(R.id.lv2)));
        assertTrue(serverTexts().contains("1: Is chapter 3 included?"));
    }

    @Test
    public void cachedRowsShowFirstAndFetchedRowsReplaceThem() throws Exception {
        student("9000000001");
        // The first open fills the local cache with the nine rows and is then finished.
        open().finish();
        // The new message from user 3 goes only to the server, so a tenth row can come only from a
        // fetch.
        api().sendsub("1", "3", "student", "Any mock test this week?").execute();
        String server = System.getProperty("cmpk.api");

        // Points the api at port 1 on the loopback address, where requests are expected to fail,
        // so only cached rows can show.
        System.setProperty("cmpk.api", "http://127.0.0.1:1/");
        PublicChat offline = launch(PublicChat.class, extras("id", "1", "sub", "General Knowledge"));
        run(500);
        // Nine rows, not ten: the cache keeps the first open's rows, with their layouts, the voice
        // length and the document name.
        assertEquals(9, count(offline));
        assertTrue(shown(row(offline, 6).findViewById(R.id.lv1)));
        assertEquals("00:42", text(row(offline, 4), R.id.ctime2));
        assertEquals("geography-notes.pdf", text(row(offline, 7), R.id.tvdoc1));
        offline.finish();
        // Subject 2 was never opened, so it has no cached rows.
        PublicChat other = launch(PublicChat.class, extras("id", "2", "sub", "Mathematics"));
        run(500);
        assertEquals(0, count(other));
        other.finish();

        // Restores the saved address; the online launch must replace the cached nine with the
        // fetched ten, the new message in the received tvr field.
        System.setProperty("cmpk.api", server);
        PublicChat online = launch(PublicChat.class, extras("id", "1", "sub", "General Knowledge"));
        await(() -> count(online) == 10);
        assertEquals("Any mock test this week?", text(row(online, 9), R.id.tvr));
    }

    @Test
    public void longPressDeletesOnlyOwnMessagesAfterConfirming() throws Exception {
        student("9000000001");
        PublicChat chat = open();
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 1 is a teacher's message, so a long press opens no dialog and the latest dialog is
        // still the earlier one.
        row(chat, 1).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Row 2 is own text, so the long press asks for confirmation; the positive answer deletes
        // it locally and on the server.
        row(chat, 2).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> count(chat) == 8);
        assertFalse(serverTexts().contains("1: Sir, which book should we follow?"));
        // With eight rows left, the other student's message moves from row 8 to row 7.
        assertEquals("Thank you sir, got the notes.", text(row(chat, 7), R.id.tvr));
    }

    @Test
    public void voicePlaysFromTheDeviceAndADocumentOpensPdfView() throws Exception {
        student("9000000001");
        PublicChat chat = open();
        // A received voice message is played from phase/Media/Audio; the MediaPlayer shadow is
        // given MediaInfo for that path, 42000 ms long with no preparation delay.
        File voice = new File(Environment.getExternalStorageDirectory(), "phase/Media/Audio/geo-answer.mp3");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(42000, 0));
        row(chat, 4).findViewById(R.id.play1).performClick();
        assertNotNull(chat.player);
        assertTrue(chat.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(row(chat, 4), R.id.play1));
        // Rewriting row 4 as user 1's own student message makes it bind in the own layout, whose
        // play button is play and whose file is read from the Sent subfolder.
        chat.rows.get(4).setUser("1");
        chat.rows.get(4).setSender("student");
        File sent = new File(voice.getParentFile(), "Sent/geo-answer.mp3");
        sent.getParentFile().mkdirs();
        Files.write(sent.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.getPath()), new ShadowMediaPlayer.MediaInfo(42000, 0));
        // Rebinds the list so row 4 picks up the changed user and sender.
        chat.mAdapter.notifyDataSetChanged();
        row(chat, 4).findViewById(R.id.play).performClick();
        assertEquals(R.drawable.ic_pause, icon(row(chat, 4), R.id.play));

        // Tapping the document row starts PdfView with the file name in the doc extra.
        row(chat, 7).findViewById(R.id.pdflv1).performClick();
        Intent toPdf = shadowOf(chat).getNextStartedActivity();
        assertEquals(PdfView.class.getName(), toPdf.getComponent().getClassName());
        assertEquals("geography-notes.pdf", toPdf.getStringExtra("doc"));
    }

    private static int icon(View row, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be compared with R.drawable.ic_pause.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void receivedImageOnTheDeviceShowsWithoutTheDownloadOverlay() throws Exception {
        student("9000000001");
        PublicChat chat = open();
        View image = row(chat, 5);
        // With no file on the device, tapping the received image shows the imgpro1 progress.
        image.findViewById(R.id.image2).performClick();
        assertTrue(shown(image.findViewById(R.id.imgpro1)));
        File file = new File(Environment.getExternalStorageDirectory(), "phase/Media/Images/india-rivers.jpg");
        file.getParentFile().mkdirs();
        // Once the file exists under phase/Media/Images, binding row 5 again shows lv6 with the
        // lvv1 overlay and the progress hidden.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        RecyclerView list = chat.findViewById(R.id.recycler);
        // bindViewHolder is called on the row's existing holder, so the same view is checked
        // afterwards.
        chat.mAdapter.bindViewHolder((ChatAdapter1.CustomViewHolder) list.getChildViewHolder(image), 5);
        assertTrue(shown(image.findViewById(R.id.lv6)));
        assertFalse(shown(image.findViewById(R.id.lvv1)));
        assertFalse(shown(image.findViewById(R.id.imgpro1)));
    }

    @Test
    public void longPressOnOwnImageOnlyAsksToDelete() throws Exception {
        // Student 3's chat of subject 2 has four rows, the last an image this student sent.
        student("9000000003");
        PublicChat chat = launch(PublicChat.class, extras("id", "2", "sub", "Mathematics"));
        await(() -> count(chat) == 4);
        View image = row(chat, 3).findViewById(R.id.image1);
        long t = SystemClock.uptimeMillis();
        // A raw down and up 1000 ms apart give a long press on the image view itself rather than
        // on the row.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(1000);
        image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        run(200);
        // Only the delete dialog appears: imagedown stays shown and imgpro hidden, so no download
        // was started.
        assertTrue(dialogShown());
        assertTrue(shown(row(chat, 3).findViewById(R.id.imagedown)));
        assertFalse(shown(row(chat, 3).findViewById(R.id.imgpro)));
    }
}
