/*
 * Shows and posts comments for one item whose id arrives in the "vid" intent extra. load fetches
 * comments for the stored user and that id, then rebuilds a reverse-ordered list; pull-to-refresh
 * calls it again. The send button clears the field and calls loadCom, which stamps the comment
 * with the current time at a fixed +5:30 offset and posts it. Success reloads the list, while an
 * HTTP error or network failure puts the text back and shows a toast.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allafen.cmpk.Model.CommentData;
import com.allafen.cmpk.Model.CommentList;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.CommentAdapter;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Response;

public class CommentView extends AppCompatActivity {
    private CommentAdapter mCAdapter;
    RecyclerView recyclerView;
    EditText edc;
    Button send;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<CommentData> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_comment_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        edc = (EditText) findViewById(R.id.ed);
        send = (Button) findViewById(R.id.send);
        Intent intent = getIntent();
        // Declared final so the refresh and send listeners can capture it. It is null if the extra
        // is absent.
        final String id = intent.getStringExtra("vid");
        load(id);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(id);
                // The spinner is cleared at once, and the list changes only when the asynchronous
                // reply lands.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = edc.getText().toString();
                // Only an exactly empty string is rejected; the field is cleared before the
                // request is sent, and refilled if the request fails.
                if (msg.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please write a comment", Toast.LENGTH_SHORT).show();
                } else {
                    edc.setText("");
                    loadCom(id, msg);
                }
            }
        });
    }

    private void loadCom(String id, String msg) {
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        String pid = prefs.getString("id", "");
        // A Date is an instant, so the zone that matters is the one set on the formatter. For
        // example, 12:00:00 UTC is written as 17:30:00, whatever the device's own zone.
        Date c = Calendar.getInstance(TimeZone.getTimeZone("GMT+5:30")).getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        String formattedDate = df.format(c);
        GetDataService service;
        service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        retrofit2.Call<TopicList> call = service.addc(id, msg, pid, "1", formattedDate);
        call.enqueue(new retrofit2.Callback<TopicList>() {
            @Override
            public void onResponse(retrofit2.Call<TopicList> call, Response<TopicList> response) {
                if (response.isSuccessful()) {
                    String responseText = response.body().getResponse();
                    // A successful HTTP reply reloads the list whatever responseText says.
                    load(id);
                } else {
                    // For an HTTP error, the cleared text is restored just as it is on a network
                    // failure.
                    edc.setText(msg);
                    Toast.makeText(getApplicationContext(), "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TopicList> call, Throwable t) {
                // The field was cleared on send, so the comment is put back for another try.
                edc.setText(msg);
                Toast.makeText(getApplicationContext(), "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void load(String id) {
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        String pid = prefs.getString("id", "");
        GetDataService service;
        service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        retrofit2.Call<CommentList> call = service.comment(pid, id);
        call.enqueue(new retrofit2.Callback<CommentList>() {
            @Override
            public void onResponse(retrofit2.Call<CommentList> call, Response<CommentList> response) {
                if (response.isSuccessful()) {
                    String responseText = response.body().getResponse();
                    if (responseText.equals("success")) {
                        // A reply other than "success" leaves the current list on screen
                        // unchanged.
                        dataList = response.body().getComments();
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(CommentView.this);
                        recyclerView.setLayoutManager(layoutManager);
                        // Reverse layout draws position 0 at the bottom and opens the list at that
                        // end.
                        layoutManager.setReverseLayout(true);
                        recyclerView.setHasFixedSize(true);
                        mCAdapter = new CommentAdapter(getApplicationContext(), dataList);
                        recyclerView.setAdapter(mCAdapter);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CommentList> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen directly, and returning true marks the up action as handled.
        finish();
        return true;
    }
}
