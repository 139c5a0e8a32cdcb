/*
 * Both tests sign a student in, open PublicChat on subject 1 and wait until its list holds the
 * nine rows served for it. They then bind a fresh ChatAdapter1n over the rows read back from
 * DatabaseHandlerChat1. The first test checks which layout block and text each row shows, then
 * drives a received voice message through play, pause and resume. The second turns that voice row
 * into the student's own message and checks that its player survives a rebind and follows the seek
 * bar.
 */
package com.allafen.cmpk.adapters;

import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allafen.cmpk.Activity.PublicChat;
import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.Model.ChatListModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.utils.DatabaseHandlerChat1;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ChatAdapter1n over item_chat1 binds the subject chat rows PublicChat fetched and cached
 * (rows: 0 date, 1 teacher text, 2 own text, 3 date, 4 voice, 5 image, 6 date, 7 document, 8 text)
 * and plays a voice message with its own player and seek bar.
 */
public class ChatAdapter1nTest extends AppTest {

    /**
     * Lays the list out 20000 pixels tall so every one of the nine rows gets a bound view holder;
     * findViewHolderForAdapterPosition gives no holder for a row that was not laid out. Measuring
     * and laying out here is needed because setAdapter only requests a layout.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Overload of AppTest.text that reads a TextView inside one row instead of the whole activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsTheSubjectChatRowsAndPlaysVoiceItself() throws Exception {
        student("9000000001");
        PublicChat screen = launch(PublicChat.class, extras("id", "1", "sub", "General Knowledge"));
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Waits until the screen's own adapter shows the nine fetched rows; the test then expects
        // them to be in the chat database as well.
        await(() -> list.getAdapter().getItemCount() == 9);
        // The adapter under test replaces the screen's one and gets the application context rather
        // than the activity.
        ChatAdapter1n adapter = new ChatAdapter1n(screen.getApplicationContext(),
                new DatabaseHandlerChat1(screen).getAllChats());
        list.setAdapter(adapter);

        assertTrue(shown(row(list, 3).findViewById(R.id.lv1)));
        assertEquals("Today we start Indian Geography.", text(row(list, 1), R.id.tvr));
        assertEquals("Sir, which book should we follow?", text(row(list, 2), R.id.tv));
        assertTrue(shown(row(list, 2).findViewById(R.id.lv2)));
        assertTrue(shown(row(list, 5).findViewById(R.id.lv6)));
        assertEquals("geography-notes.pdf", text(row(list, 7), R.id.tvdoc1));
        View voiceRow = row(list, 4);
        assertTrue(shown(voiceRow.findViewById(R.id.lv7)));
        // The voice row shows its length as minutes and seconds, here 42 seconds.
        assertEquals("00:42", text(voiceRow, R.id.ctime2));

        // The received voice is expected in this folder. The file only has to exist, because
        // ShadowMediaPlayer is told below that its duration is 42000 ms.
        File voice = new File(Environment.getExternalStorageDirectory(), "phase/Media/Audio/geo-answer.mp3");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(42000, 0));
        View play = voiceRow.findViewById(R.id.play1);
        SeekBar seek = voiceRow.findViewById(R.id.seekbar1);
        play.performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());
        // The seek bar counts whole seconds, so a duration of 42000 ms gives a maximum of 42.
        assertEquals(42, seek.getMax());
        // Three seconds of main-looper time should move the bar at least two steps; the missing
        // second allows for timing slack.
        run(3000);
        assertTrue(seek.getProgress() >= 2);
        // The second tap pauses the same player, and the third resumes it.
        play.performClick();
        assertFalse(adapter.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(adapter.mediaPlayer.isPlaying());
    }

    @Test
    public void sentVoiceKeepsItsPlayerOverARebindAndSeeksToTheChosenSecond() throws Exception {
        student("9000000001");
        PublicChat screen = launch(PublicChat.class, extras("id", "1", "sub", "General Knowledge"));
        RecyclerView list = screen.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 9);
        List<ChatListModel> rows = new DatabaseHandlerChat1(screen).getAllChats();
        // Marks row 4 as sent by the student, so the adapter binds the own-message views (play and
        // seekbar rather than play1 and seekbar1), and the file is placed in the Sent folder.
        rows.get(4).setUser("1");
        rows.get(4).setSender("student");
        ChatAdapter1n adapter = new ChatAdapter1n(screen.getApplicationContext(), rows);
        list.setAdapter(adapter);

        File voice = new File(Environment.getExternalStorageDirectory(), "phase/Media/Audio/Sent/geo-answer.mp3");
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(42000, 0));
        row(list, 4).findViewById(R.id.play).performClick();
        MediaPlayer playing = adapter.mediaPlayer;
        // Calling row again lays the list out once more, so the assertSame below checks that the
        // player was not replaced by that pass.
        SeekBar seek = row(list, 4).findViewById(R.id.seekbar);
        assertSame(playing, adapter.mediaPlayer);
        // Fires the listener as a user drag to 20 would. With the bar counting seconds, the player
        // must reach 20000 ms once the looper has run.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 20, true);
        run(100);
        assertTrue(playing.getCurrentPosition() >= 20000);
        row(list, 4).findViewById(R.id.play).performClick();
        assertFalse(playing.isPlaying());
    }
}
