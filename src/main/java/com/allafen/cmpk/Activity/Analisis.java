/*
 * Shows a self-analysis screen: it fetches per-item marks for the stored user, exam and course,
 * lists them, and sums them into one overall percentage. onCreate binds and styles the views,
 * hooks up pull-to-refresh, then calls load. load sends an asynchronous request behind a progress
 * dialog. Only on a "success" reply does it replace dataList, rebuild the list adapter and call
 * loadChart, which reads that same dataList. Any other reply, HTTP error or network failure hides
 * the list card and the percentage row and shows the message text instead.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.Model.AnalisisList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.AnalisisAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Response;

public class Analisis extends AppCompatActivity {
    private AnalisisAdapter mCAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced wholesale on each successful load. loadChart reads whatever list is current.
     */
    ArrayList<AnalisisData> dataList = new ArrayList<>();
    /**
     * Going by the lookups below, tvper is bound to the view with id per and holds the percentage,
     * tv is bound to id tvper, and textView is the message shown when no data is available.
     */
    TextView tv, tvper,textView;
    LinearLayout lvper;
    CardView cardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops this window's content from appearing in screenshots, screen recordings
        // and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_analisis);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Self Analisis");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        cardView = (CardView) findViewById(R.id.card);
        textView = (TextView) findViewById(R.id.tv);
        lvper = (LinearLayout) findViewById(R.id.lvper);
        tvper = (TextView) findViewById(R.id.per);
        tv = (TextView) findViewById(R.id.tvper);
        // Both gradients span the same 150 by 20 pixel box with their two colours in opposite
        // order. CLAMP keeps the end colour for any text drawn past x = 150.
        LinearGradient linearGradient = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#F44336"), Color.parseColor("#9C27B0"),}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        LinearGradient linearGradient2 = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336"),}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(linearGradient2);
        tvper.getPaint().setShader(linearGradient);
        textView.getPaint().setShader(linearGradient);
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Light.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tvper.setTypeface(bold);
        tv.setTypeface(bold);
        textView.setTypeface(light);
        // The message and the card both start hidden, and load decides which one to reveal.
        textView.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        load();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
                // The swipe spinner is cleared right away, before the reply arrives. The progress
                // dialog shown by load is what marks the request as pending.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void load() {
        // The percentage row is hidden at the start of every load, so an old percentage stays
        // hidden until loadChart shows a new one.
        lvper.setVisibility(View.GONE);
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences prefs = getSharedPreferences("CMPK", MODE_PRIVATE);
        // Missing preferences fall back to empty strings, which are sent to the request as they
        // are.
        String mid = prefs.getString("id", "");
        String exam = prefs.getString("exam", "");
        String cour = prefs.getString("cour", "");
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        retrofit2.Call<AnalisisList> call = service.anali(mid, exam, cour);
        call.enqueue(new retrofit2.Callback<AnalisisList>() {
            @Override
            public void onResponse(retrofit2.Call<AnalisisList> call, Response<AnalisisList> response) {
                if (response.isSuccessful()) {
                    String responseText = response.body().getResponse();
                    if (responseText.equals("success")) {
                        dataList = response.body().getAnalisis();
                        // A new layout manager and adapter are built on every successful load, so
                        // the list always mirrors the latest dataList.
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(Analisis.this);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setHasFixedSize(true);
                        mCAdapter = new AnalisisAdapter(getApplicationContext(), dataList);
                        recyclerView.setAdapter(mCAdapter);
                        dialog.dismiss();
                        cardView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        // This must run after dataList has been replaced, because loadChart sums
                        // that field.
                        loadChart();
                    } else {
                        dialog.dismiss();
                        lvper.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                    }
                } else {
                    dialog.dismiss();
                    lvper.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AnalisisList> call, Throwable t) {
                dialog.dismiss();
                lvper.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }

    // Shows the overall score as a percentage of all total marks
    private void loadChart() {
        // An empty list leaves the row hidden, since load already hid it.
        if (dataList.size() != 0) {
            // Example: marks "8" of "10" and null of "5" give score 8 and total 15. The null mark
            // counts as 0, but its total still counts.
            Double total = 0.00, score = 0.00, mTot, mScr;
            String percent;
            try {
                for (int i = 0; i < dataList.size(); i++) {
                    AnalisisData data = dataList.get(i);
                    String mkd = data.getMark();
                    String tmkd = data.getTotalmark();
                    if (mkd == null) {
                        mkd = "0";
                    }
                    if (tmkd == null) {
                        tmkd = "0";
                    }
                    // Double.valueOf throws NumberFormatException on non-numeric text. The empty
                    // catch below then skips the rest, so the row stays hidden.
                    mScr = Double.valueOf(mkd);
                    mTot = Double.valueOf(tmkd);
                    total = total + mTot;
                    score = score + mScr;
                }
                // With no total marks at all there is no percentage, so the row stays hidden.
                if (total == 0) return;
                // "%.0f" rounds half up, so 8 / 15 × 100 = 53.33 shows as "53" and 2 / 3 shows as
                // "67". Marks above their totals can give more than 100.
                percent = String.format("%.0f", (score / total) * 100);
                lvper.setVisibility(View.VISIBLE);
                // Each view gets its own Animation instance, so the two fades run independently.
                final Animation animationTvper = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                final Animation animationTv = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
                tvper.startAnimation(animationTvper);
                tv.startAnimation(animationTv);
                tvper.setText(percent + " %");
            } catch (NumberFormatException nfe) {
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled. The screen simply closes, with no
        // separate parent navigation.
        finish();
        return true;
    }
}
