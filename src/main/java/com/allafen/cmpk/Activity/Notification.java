/*
 * Shows the notifications for the user stored in the "CMPK" preferences. load reads the id, exam,
 * course and the status saved by the home screen's session check, maps that status to "paid" or
 * "free" and requests the list. A "success" body binds a new adapter over the returned list and
 * hides the "Empty Notifications" text; any other outcome shows that text. load runs once from
 * onCreate and again on each swipe-to-refresh.
 */
package com.allafen.cmpk.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allafen.cmpk.Model.NotificationData;
import com.allafen.cmpk.Model.NotificationList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.NotificationAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notification extends AppCompatActivity {
    RecyclerView recyclerView;
    private NotificationAdapter mCAdapter;
    ArrayList<NotificationData> dataList = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_notification);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.sw);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tv = (TextView)findViewById(R.id.tv);
        // A horizontal gradient across the first 150 pixels of the empty-state text, clamped to
        // the end colour beyond that.
        final Shader textShader1 = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(textShader1);
        // Starts visible and is hidden only when a "success" reply arrives.
        tv.setText("Empty Notifications");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tv.setTypeface(font2);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        load();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                      @Override
                                                      public void onRefresh() {

                                                          load();
                                                          // The spinner stops right after the request is
                                                          // queued, not when the reply arrives; the progress
                                                          // dialog from load covers the wait.
                                                          mSwipeRefreshLayout.setRefreshing(false);
                                                      }
                                                  }
        );
    }

    private void load() {
        // A new dialog is built for each call, so each request's callback dismisses its own
        // dialog, even when refreshes overlap.
        final ACProgressFlower pd = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        pd.show();
        SharedPreferences sp1 = getSharedPreferences("CMPK", 0);
        String login = sp1.getString("id", "");
        String exam = sp1.getString("exam", "");
        String course = sp1.getString("cour", "");
        String status = sp1.getString("status","");
        String user;
        // For example, "first payed" gives "paid", while an empty status, left when no session
        // check has stored one yet, gives "free".
        if(status.equals("payed") || status.equals("first payed")){
            user = "paid";
        }
        else {
            user = "free";
        }
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<NotificationList> call = getDataService.noti(login,exam,course,user);
        call.enqueue(new Callback<NotificationList>() {
            @Override
            public void onResponse(Call<NotificationList> call, Response<NotificationList> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResponse().equals("success")) {
                        // The returned list replaces dataList and gets a fresh adapter each time,
                        // so a refresh never appends to old entries.
                        dataList = response.body().getNotification();
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Notification.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        mCAdapter = new NotificationAdapter(getApplicationContext(), dataList);
                        recyclerView.setAdapter(mCAdapter);
                        pd.dismiss();
                        tv.setVisibility(View.GONE);
                    }
                   else {
                        pd.dismiss();
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an HTTP error any previously bound list stays in place, with the
                    // empty-state text shown over it.
                    tv.setVisibility(View.VISIBLE);
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<NotificationList> call, Throwable t) {
                tv.setVisibility(View.VISIBLE);
                pd.dismiss();
                call.cancel();
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow closes this screen and returns to the activity that opened it.
        finish();
        return true;
    }
}
