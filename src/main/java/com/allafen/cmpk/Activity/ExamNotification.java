/*
 * Shows the signed-in user's exam notifications, fetched from the server, in a list with a styled
 * empty-state label. onCreate builds the screen and calls load once, and a swipe-to-refresh
 * gesture calls load again. load reads the user id, exam, course and status from the "CMPK"
 * preferences. If the status allows it, load sends them with a fixed "paid" flag and then either
 * fills the list or shows the label. If the status is neither accepted value, load closes this
 * screen and opens Subscription instead.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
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

public class ExamNotification extends AppCompatActivity {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Each successful load replaces this whole list with the one from the response body.
     */
    ArrayList<NotificationData> dataList=new ArrayList<>();
    private NotificationAdapter mCAdapter;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
        // will not show it on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_notification);
        mSwipeRefreshLayout = findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = findViewById(R.id.recycler);
        tv = findViewById(R.id.tv);

        // The gradient runs from (0,0) to (150,20) in pixels; with CLAMP, any text past x=150
        // keeps the second color.
        Shader textShader = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(textShader);
        tv.setText("Empty Exam Notifications");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tv.setTypeface(typeface);
        load();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        load();
                        // The refresh spinner stops as soon as load has started the request, not
                        // when the request ends; the progress dialog that load creates covers the
                        // wait.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    private void load() {
        // A new dialog is built on every call, and each callback path below dismisses its own
        // instance.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(ExamNotification.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences shdw = getSharedPreferences("CMPK", MODE_PRIVATE);
        // Missing keys read as empty strings; an empty status fails the check below and leads to
        // Subscription.
        String id = shdw.getString("id", "");
        String exm = shdw.getString("exam", "");
        String course = shdw.getString("cour", "");
        String status = shdw.getString("status", "");
        // Only the two exact, case-sensitive strings "payed" and "first payed" pass.
        if (status.equals("payed") || status.equals("first payed")){
            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // The fourth argument is always "paid", whichever of the two accepted statuses the
            // user has.
            Call<NotificationList> call = service.enoti(id,exm,course,"paid");
            call.enqueue(new Callback<NotificationList>() {
                @Override
                public void onResponse(Call<NotificationList> call, Response<NotificationList> response) {
                    if (response.isSuccessful()) {
                        // An HTTP success is not enough on its own; the body's response field must
                        // also equal "success" before the list is used.
                        if (response.body().getResponse().equals("success")) {
                            dataList = response.body().getNotification();
                            // A null list is treated as no result and shows the label, while a
                            // non-null but empty list still hides it.
                            if (dataList != null) {
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ExamNotification.this);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setHasFixedSize(true);
                                // The adapter is built from the application context and the list
                                // just received, and the layout manager is set again on every
                                // load.
                                mCAdapter = new NotificationAdapter(getApplicationContext(), dataList);
                                recyclerView.setAdapter(mCAdapter);
                                dialog.dismiss();
                                tv.setVisibility(View.GONE);
                            } else {
                                dialog.dismiss();
                                tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dialog.dismiss();
                            tv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<NotificationList> call, Throwable t) {
                    // Network or parsing failures show the same empty-state label as an empty
                    // result.
                    tv.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    call.cancel();
                }
            });
        }else {
            // finish runs before startActivity, so this screen leaves the back stack and pressing
            // back in Subscription does not return here.
            Intent submit = new Intent(ExamNotification.this, Subscription.class);
            finish();
            startActivity(submit);
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
