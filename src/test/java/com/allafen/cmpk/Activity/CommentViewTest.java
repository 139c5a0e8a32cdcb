/*
 * Runs the comment screen for video "v1", which the server starts with two comments, both through
 * the player and through direct launches. The first test follows the player's comment button into
 * CommentView. It checks the listing and a successful post, both on screen and in the server's
 * count. The other tests cover a failed post, whose text must come back into the field, and an
 * empty one, which must not reach the server.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allafen.cmpk.AppTest;
import com.allafen.cmpk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments in the player lists the video's comments; posting adds one, an empty one is refused. */
public class CommentViewTest extends AppTest {

    private static String row(RecyclerView list, int position, int field) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(field)).getText().toString();
    }

    /**
     * Asks the server directly, as user "1", how many comments the video has.
     */
    private static int count(String video) throws Exception {
        return api().count("1", video).execute().body().getTopic();
    }

    @Test
    public void commentsOfTheVideoAreListedAndAPostIsAdded() throws Exception {
        student("9000000001");
        // A JSON array of two videos; the comment button must pass the first one's id, v1, on as
        // vid.
        VideoPlayarView player = launch(VideoPlayarView.class, extras("sid", "1", "tid", "1",
                "v", "[" + VideoPlayarViewTest.RIVERS + "," + VideoPlayarViewTest.MOUNTAINS + "]"));
        player.findViewById(R.id.comment).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(CommentView.class.getName(), intent.getComponent().getClassName());
        assertEquals("v1", intent.getStringExtra("vid"));

        CommentView comments = launch(CommentView.class, intent);
        RecyclerView list = comments.findViewById(R.id.recycler);
        // Once row 1 is bound, both comments are laid out, with the newest at position 0.
        await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rahul Nair", row(list, 0, R.id.name));
        assertEquals("Please upload the map notes.", row(list, 0, R.id.msg));
        assertEquals("Very clear explanation.", row(list, 1, R.id.msg));

        EditText field = comments.findViewById(R.id.ed);
        field.setText("Great lesson");
        comments.findViewById(R.id.send).performClick();
        // The field is emptied as soon as send is tapped; the new row appears only later, when the
        // list reaches three items.
        assertEquals("", field.getText().toString());
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Anu Mathew", row(list, 0, R.id.name));
        assertEquals("Great lesson", row(list, 0, R.id.msg));
        // The new row's time reads as yyyy-MM-dd HH:mm:ss.
        assertTrue(row(list, 0, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(3, count("v1"));
    }

    @Test
    public void aFailedPostKeepsTheComment() throws Exception {
        student("9000000001");
        CommentView comments = launch(CommentView.class, extras("vid", "v1"));
        EditText field = comments.findViewById(R.id.ed);
        // With the server down, the post fails at the network level; the typed text must be put
        // back and a toast shown.
        server.stop();
        field.setText("Great lesson");
        comments.findViewById(R.id.send).performClick();
        await(() -> field.getText().toString().equals("Great lesson"));
        assertEquals("Try Again later", toast());
        // An HTTP 500 reply is a failure too and must also restore the text.
        serverAnswers(500);
        field.setText("Second try");
        comments.findViewById(R.id.send).performClick();
        await(() -> field.getText().toString().equals("Second try"));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        student("9000000001");
        CommentView comments = launch(CommentView.class, extras("vid", "v1"));
        comments.findViewById(R.id.send).performClick();
        assertEquals("Please write a comment", toast());
        run(500);
        assertEquals(2, count("v1"));
    }
}
