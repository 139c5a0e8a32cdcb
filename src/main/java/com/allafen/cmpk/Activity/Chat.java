/*
 * Runs a group discussion screen for the exam stored in preferences. load fetches the messages and
 * rebuilds a reverse-ordered list with a tap handler, and loadCom posts a new message and reloads
 * on success. The replay field is state shared between them: tapping a message sets it and shows a
 * preview row, and loadCom sends it and then resets it. A local broadcast receiver registered in
 * onCreate and unregistered in onDestroy calls load whenever the matching event arrives.
 * Pull-to-refresh and a successful send also call load.
 */
package com.allafen.cmpk.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.ChatData;
import com.allafen.cmpk.Model.ChatList;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.ChatAdapter;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Response;

public class Chat extends AppCompatActivity {
    private ChatAdapter mCAdapter;
    RecyclerView recyclerView;
    EditText edc;
    ImageButton send;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView tv,tvreplay;
    LinearLayout lvy;
    /**
     * Replaced on each successful load. The tap handler looks items up by position in whichever
     * list is current.
     */
    ArrayList<ChatData> dataList = new ArrayList<>();
    /**
     * "0" means the next message is not a reply. Tapping a message sets this to that message's id,
     * and the close icon or sending resets it.
     */
    String replay = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_chat);
        // Any local broadcast with this action reloads the whole discussion list until the screen
        // is destroyed.
        final IntentFilter counterIntentFilter = new IntentFilter("com.myApp.CUSTOM_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(onNotice, counterIntentFilter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Group Discussion");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        edc = (EditText) findViewById(R.id.ed);
        send = (ImageButton) findViewById(R.id.send);
        lvy = (LinearLayout) findViewById(R.id.lvu);
        tvreplay = (TextView) findViewById(R.id.tvreplay);
        ImageView imageView = (ImageView) findViewById(R.id.close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replay = "0";
                lvy.setVisibility(View.GONE);
            }
        });
        tv = (TextView) findViewById(R.id.tv);
        // A two-colour gradient over a 150 pixel span tints the empty-state text. CLAMP holds the
        // end colour beyond that width.
        LinearGradient linearGradient = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336"),}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(linearGradient);
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tv.setTypeface(bold);
        Intent intent = getIntent();
        String id = intent.getStringExtra("vid");
        load();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
                // The spinner is cleared immediately, and the list updates later when the
                // asynchronous reply arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = edc.getText().toString();
                // Only an exactly empty string is rejected, so whitespace-only text is sent. The
                // field is cleared before sending and is not refilled if sending fails.
                if (msg.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please type a message", Toast.LENGTH_SHORT).show();
                } else {
                    edc.setText("");
                    loadCom(id, msg);
                }
            }
        });
    }

    private void loadCom(String id, String msg) {
        // Hides the reply preview. The current replay id is sent with this message, then reset so
        // the next message is not a reply.
        lvy.setVisibility(View.GONE);
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        String pid = prefs.getString("id", "");
        String exam = prefs.getString("exam", "");
        GetDataService service;
        service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // replay is read into the call here, before the reset on the next line. Reversing the two
        // lines would always send "0".
        retrofit2.Call<TopicList> call = service.sendMsg(replay, msg, pid, exam);
        replay = "0";
        call.enqueue(new retrofit2.Callback<TopicList>() {
            @Override
            public void onResponse(retrofit2.Call<TopicList> call, Response<TopicList> response) {
                if (response.isSuccessful()) {
                    String responseText = response.body().getResponse();
                    // On success the preview row is hidden again and the list reloads. On an HTTP
                    // error or failure nothing on screen changes, and the typed text is already
                    // gone.
                    lvy.setVisibility(View.GONE);
                    load();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TopicList> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * This field is created with the activity, before onCreate registers it. The same instance
     * must be passed to unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    private void load() {
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        String exam = prefs.getString("exam", "");
        GetDataService service;
        service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // If no exam is stored, an empty string is sent.
        retrofit2.Call<ChatList> call = service.chat(exam);
        call.enqueue(new retrofit2.Callback<ChatList>() {
            @Override
            public void onResponse(retrofit2.Call<ChatList> call, Response<ChatList> response) {
                if (response.isSuccessful()) {
                    String responseText = response.body().getResponse();
                    if (responseText.equals("success")) {
                        dataList = response.body().getChats();
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(Chat.this);
                        recyclerView.setLayoutManager(layoutManager);
                        // With reverse layout, position 0 is drawn at the bottom and the list
                        // opens scrolled to that end.
                        layoutManager.setReverseLayout(true);
                        recyclerView.setHasFixedSize(true);
                        mCAdapter = new ChatAdapter(getApplicationContext(), dataList);
                        recyclerView.setAdapter(mCAdapter);
                        tv.setVisibility(View.GONE);
                        // A new tap handler is attached to each new adapter. It enters reply mode
                        // only when the id reported with the tap matches the id of the item at
                        // that position in the current dataList.
                        mCAdapter.OnItemClick(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String id) {
                                ChatData data = dataList.get(position);
                                if (data.getId().equals(id)) {
                                    String name = data.getName();
                                    String msg = data.getMsg();
                                    replay = id;
                                    // The preview shows the sender's name, a line break, then the
                                    // message text.
                                    tvreplay.setText(name + " \n " + msg);
                                    lvy.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // tv is shown only for a successful HTTP reply that is not "success". HTTP
                        // errors and failures leave the current list and views as they are.
                        tv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ChatList> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so broadcasts no longer call load
        // on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onNotice);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
