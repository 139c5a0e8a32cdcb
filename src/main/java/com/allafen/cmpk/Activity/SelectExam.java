/*
 * Two-step picker that lists exams from the server and, when one is picked, lists its courses in a
 * bottom panel that slides over the screen. Picking a course opens Language with both choices and
 * closes this screen. load() runs once from onCreate and installs the exam click handler, which
 * calls loadduration() with the two strings the exam row reports. loadduration's callback fills
 * recyclerView1, shows the overlay lv1 and slides the panel lv2 up. slide_out(), reached by
 * tapping lv1, imgDown or Back, slides lv2 down and hides lv1 afterwards, and onBackPressed reads
 * lv1's visibility to choose between closing the panel and leaving.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.CourceData;
import com.allafen.cmpk.Model.CourceList;
import com.allafen.cmpk.Model.ExamData;
import com.allafen.cmpk.Model.ExamList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.CourseAdapter;
import com.allafen.cmpk.adapters.ExamAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnExamItemClickListener;
import com.allafen.cmpk.utils.OnTopicItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectExam extends AppCompatActivity {
    ImageView imgDown;
    /**
     * lv1 is the overlay whose visibility marks the course panel as open; lv2 is the panel that
     * slides.
     */
    LinearLayout lv1, lv2;
    /**
     * examData and duraData are replaced wholesale by each successful response, not merged.
     */
    ArrayList<ExamData> examData = new ArrayList<>();
    ArrayList<CourceData> duraData = new ArrayList<>();
    RecyclerView mRecyclerView, recyclerView1;
    private ExamAdapter mAdapter;
    private CourseAdapter mAdapter1;
    TextView tv1;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_select_exam);
        imgDown = (ImageView) findViewById(R.id.img_down);
        lv1 = (LinearLayout) findViewById(R.id.lv1);
        lv2 = (LinearLayout) findViewById(R.id.lv2);
        recyclerView1 = (RecyclerView) findViewById(R.id.recycler1);
        tv1 = (TextView) findViewById(R.id.tv1);
        lv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide_out();
            }
        });

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slide_out();
            }
        });
        // A handler that does nothing: taps on lv2 are consumed by lv2 itself instead of being
        // passed to a view behind it, such as lv1 whose click closes the panel.
        lv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        TextView tv = (TextView) findViewById(R.id.tv);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        tv.setTypeface(custom_font);
        tv1.setTypeface(custom_font);
        // Fetches the exam list; the course panel stays hidden until an exam is picked.
        load();

    }

    private void slide_out() {
        Animation myAnim = AnimationUtils.loadAnimation(SelectExam.this, R.anim.slide_down);
        lv2.startAnimation(myAnim);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                lv1.setVisibility(View.GONE);

            }
        }, 700);
    }

    private void load() {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // enqueue delivers the callbacks on the main thread, so the views are updated directly.
        Call<ExamList> call = service.getExam();
        call.enqueue(new Callback<ExamList>() {
            @Override
            public void onResponse(Call<ExamList> call, Response<ExamList> response) {
                if (response.isSuccessful()) {
                    // A body whose response is not "success" is reported as "No Class" rather than
                    // as an error.
                    if (response.body().getResponse().equals("success")) {
                        examData = response.body().getExams();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SelectExam.this);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setHasFixedSize(true);
                        mAdapter = new ExamAdapter(getApplicationContext(), examData);
                        mRecyclerView.setAdapter(mAdapter);
                        // The two strings ExamAdapter reports become idd and ex in loadduration
                        // and are later passed to Language.
                        mAdapter.OnExamItemClickListener(new OnExamItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String datas, String exam) {
                                loadduration(datas, exam);
                            }
                        });
                    } else {
                        Toast.makeText(SelectExam.this, "No Class", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after either branch of a successful HTTP response.
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                    Toast.makeText(SelectExam.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ExamList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(SelectExam.this, "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Fetches the course list for idd. idd and ex are final so the course click handler can
     * forward them to Language.
     */
    private void loadduration(final String idd, final String ex) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<CourceList> call = service.duration(idd);
        call.enqueue(new Callback<CourceList>() {
            @Override
            public void onResponse(Call<CourceList> call, Response<CourceList> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResponse().equals("success")) {
                        duraData = response.body().getCourses();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(SelectExam.this);
                        recyclerView1.setLayoutManager(mLayoutManager);
                        recyclerView1.setHasFixedSize(true);
                        mAdapter1 = new CourseAdapter(getApplicationContext(), duraData);
                        recyclerView1.setAdapter(mAdapter1);
                        // The backdrop color is set before lv1 becomes visible, and then lv2
                        // slides up into view.
                        lv1.setBackgroundColor(Color.parseColor("#B5000000"));
                        lv1.setVisibility(View.VISIBLE);
                        Animation myAnim = AnimationUtils.loadAnimation(SelectExam.this, R.anim.slide_up);
                        lv2.startAnimation(myAnim);
                        mAdapter1.OnItemClickListener(new OnTopicItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position, String cors, String id) {
                                // Extras: "exam" is idd and "en" is ex from the exam pick, while
                                // "s_id" is id and "syllabus" is cors from the course row;
                                // finish() takes this screen off the back stack, so Back from
                                // Language does not return here.
                                Intent myIntent = new Intent(getApplicationContext(), Language.class);
                                myIntent.putExtra("exam", idd);
                                myIntent.putExtra("en", ex);
                                myIntent.putExtra("s_id", id);
                                myIntent.putExtra("syllabus", cors);
                                finish();
                                startActivity(myIntent);
                            }
                        });
                    } else {
                        // The panel stays closed when the body does not report "success".
                        Toast.makeText(SelectExam.this, "No Data", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Toast.makeText(SelectExam.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CourceList> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(SelectExam.this, "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With the panel open, Back closes it; once lv1 is hidden, a later Back leaves the screen.
        if (lv1.getVisibility() == View.VISIBLE) {
            slide_out();

        } else {
            super.onBackPressed();
        }
    }
}
