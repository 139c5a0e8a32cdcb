/*
 * Shows one subject's chat, sends text messages, deletes messages and plays voice messages.
 * onCreate works out the subject id and role and seeds the list from the local cache when prefs
 * say the cache holds this subject. It then calls load(), which fetches the chat and passes a
 * successful reply to show(). show() rebuilds the date and message rows, rewrites the cache and
 * the "chatsub" pref, and refills the list. Sends and deletes share the reload callback, which
 * runs load() again on success, so changes appear only once the server's copy is fetched.
 */
package com.allafen.cmpk.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.allafen.cmpk.Model.ChData;
import com.allafen.cmpk.Model.ChList;
import com.allafen.cmpk.Model.ChList2;
import com.allafen.cmpk.Model.ChatListModel;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.ChatAdapter1;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.DatabaseHandlerChat1;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat of one subject. Opened by SubjectAdapter (extras id, sub, cou) or by SplashActivity
 * for a notification (id "TAG", tag = subject id). Shows the cached rows of DatabaseHandlerChat1
 * first when they are this subject's, then the server's chat, which replaces the cache.
 */
public class PublicChat extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText ed;
    ChatAdapter1 mAdapter;
    DatabaseHandlerChat1 db;
    /**
     * The list handed to the adapter; show() clears and refills this same object instead of
     * assigning a new one, then notifies the adapter.
     */
    ArrayList<ChatListModel> rows = new ArrayList<>();
    /**
     * Holds at most one player; play() releases the previous one before making a new one.
     */
    MediaPlayer player;
    /**
     * subject is the subject id sent with every call, uid the logged-in user id ("" when prefs
     * hold none), and type the role sent with new messages.
     */
    String subject, uid, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the chat out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_public_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String sub = getIntent().getStringExtra("sub");
        // A notification launch brings no "sub" extra, so the title stays "Chat" until load() puts
        // the server's name there.
        getSupportActionBar().setTitle(sub == null ? "Chat" : sub);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        subject = getIntent().getStringExtra("id");
        // For a notification the "id" extra is the marker "TAG" and the real subject id comes in
        // "tag".
        if ("TAG".equals(subject)) subject = getIntent().getStringExtra("tag");
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        uid = prefs.getString("id", "");
        // The adapter treats anything but "teacher" as "student"; the server gets the same role.
        type = prefs.getString("type", "").equals("teacher") ? "teacher" : "student";

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end lays a short list against the bottom edge, beside the input,
        // instead of the top.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        db = new DatabaseHandlerChat1(this);
        // The cache holds one subject's rows; show() names that subject under "chatsub".
        if (prefs.getString("chatsub", "").equals(subject)) rows.addAll(db.getAllChats());
        mAdapter = new ChatAdapter1(getApplicationContext(), rows);
        recyclerView.setAdapter(mAdapter);
        mAdapter.OnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String id) {
                // -1 carries the path of a voice file to play; otherwise id is a message the
                // user confirmed to delete.
                if (position == -1) play(id);
                else delete(id);
            }
        });
        // load() runs after mAdapter is set, because show() calls mAdapter.getFormattedDate and
        // notifies it.
        load();

        ed = (EditText) findViewById(R.id.ed);
        ImageButton send = (ImageButton) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = ed.getText().toString();
                // Only an exact empty string is refused; a message of only spaces is sent as
                // typed.
                if (msg.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please type a message", Toast.LENGTH_SHORT).show();
                } else {
                    // Cleared as soon as the request is queued; the reload callback reports the
                    // outcome.
                    ed.setText("");
                    send(msg);
                }
            }
        });
    }

    /** Fetches the subject's chat; the progress dialog shows only while nothing is cached. */
    private void load() {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        // When cached rows are already shown, as after a send or delete, the reload runs without
        // the dialog.
        if (rows.isEmpty()) dialog.show();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<ChList> call = service.subchat(subject);
        call.enqueue(new Callback<ChList>() {
            @Override
            public void onResponse(Call<ChList> call, Response<ChList> response) {
                dialog.dismiss();
                // Any other status leaves the shown rows and the cache as they were.
                if (response.isSuccessful() && "success".equals(response.body().getResponse())) {
                    // The server's name replaces the title only when no "sub" extra supplied one.
                    if (getIntent().getStringExtra("sub") == null && response.body().getName() != null)
                        getSupportActionBar().setTitle(response.body().getName());
                    show(response.body());
                }
            }

            @Override
            public void onFailure(Call<ChList> call, Throwable t) {
                dialog.dismiss();
                call.cancel();
            }
        });
    }

    /** Turns the days of the reply into a date row plus one row per message, caches and shows them. */
    private void show(ChList list) {
        SimpleDateFormat day = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // The server's days start at midnight India time, the zone ChatAdapter also judges dates in.
        day.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        // All rows are built into fresh before the cache or the list is touched.
        ArrayList<ChatListModel> fresh = new ArrayList<>();
        if (list.getChat() != null) {
            for (ChList2 d : list.getChat()) {
                // row() gives a date row "" in every text field and vlen "0"; type 0 and the date
                // text mark it as a separator.
                ChatListModel dateRow = row("", "", "", "", "", "", "", "0", "");
                dateRow.setType(0);
                // getDate() is read as milliseconds for the Date and divided by 1000 for
                // entrytime, the seconds scale messages use: 1,600,000,000,000 becomes
                // 1,600,000,000.
                dateRow.setDate(day.format(new Date(d.getDate())));
                dateRow.setEntrytime(d.getDate() / 1000);
                fresh.add(dateRow);
                // A day without a message array keeps only its date row.
                if (d.getCh() == null) continue;
                for (ChData m : d.getCh()) {
                    ChatListModel r = row(m.getId(), m.getName(), m.getSender(), m.getUser(), m.getText(),
                            m.getImg(), m.getVoice(), m.getVlen(), m.getDoc());
                    r.setType(1);
                    r.setDate(dateRow.getDate());
                    r.setEntrytime(m.getEntrytime());
                    // The time text comes from the adapter's formatter, given the message's
                    // seconds.
                    r.setTime(mAdapter.getFormattedDate(this, m.getEntrytime()));
                    fresh.add(r);
                }
            }
        }
        // The cache is dropped and rewritten, so afterwards it holds this reply's rows only.
        db.drop();
        for (ChatListModel r : fresh) db.addChat(r);
        // Written after the rows are stored, so onCreate reuses the cache only for the subject it
        // belongs to.
        getSharedPreferences("CMPK", MODE_PRIVATE).edit().putString("chatsub", subject).apply();
        rows.clear();
        rows.addAll(fresh);
        mAdapter.notifyDataSetChanged();
        // Brings the last row into view; skipped for an empty chat, where size() - 1 would be -1.
        if (!rows.isEmpty()) recyclerView.scrollToPosition(rows.size() - 1);
    }

    /** A row with the given message fields; missing ones become "" (vlen "0"), as the adapter reads them. */
    private static ChatListModel row(String id, String name, String sender, String user, String text,
                                     String img, String voice, String vlen, String doc) {
        ChatListModel r = new ChatListModel();
        r.setId(id == null ? "" : id);
        r.setName(name == null ? "" : name);
        r.setSender(sender == null ? "" : sender);
        r.setUser(user == null ? "" : user);
        r.setText(text == null ? "" : text);
        r.setImg(img == null ? "" : img);
        r.setVoice(voice == null ? "" : voice);
        r.setVlen(vlen == null || vlen.isEmpty() ? "0" : vlen);
        r.setDocument(doc == null ? "" : doc);
        r.setTime("");
        r.setDate("");
        return r;
    }

    private void send(String msg) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // Posts the subject id, user id, role and text; the outcome goes to reload.
        service.sendsub(subject, uid, type, msg).enqueue(reload);
    }

    private void delete(String id) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // Deletes by message id together with the user id; the outcome goes to reload.
        service.delsub(id, uid).enqueue(reload);
    }

    /** After a send or delete: reload on "success", otherwise say it failed. */
    private final Callback<TopicList> reload = new Callback<TopicList>() {
        @Override
        public void onResponse(Call<TopicList> call, Response<TopicList> response) {
            // On success the whole chat is fetched again instead of rows being edited locally.
            if (response.isSuccessful() && "success".equals(response.body().getResponse())) load();
            else Toast.makeText(getApplicationContext(), "Try Again later", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Call<TopicList> call, Throwable t) {
            Toast.makeText(getApplicationContext(), "Try Again later", Toast.LENGTH_SHORT).show();
            call.cancel();
        }
    };

    /** Plays one voice file; a new tap stops the one playing. */
    private void play(String path) {
        // Releasing first stops any voice still playing before the new one starts.
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            player.release();
            player = null;
            Toast.makeText(getApplicationContext(), "Cannot play this voice message", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
