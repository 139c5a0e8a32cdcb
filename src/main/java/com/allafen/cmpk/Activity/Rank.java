/*
 * Fetches the student's score analysis and overall rank for the exam and course saved in the
 * "CMPK" preferences, shows them in a list and rank panel, and links to TopRank. load() runs on
 * create and on every pull-to-refresh. Each call shows its own progress dialog and hides the rank
 * panel. Its Retrofit callback then either fills the list and rank panel or shows the textView
 * message instead. The rank field carries the last loaded rank from that callback to the topRanks
 * click handler.
 */
package com.allafen.cmpk.Activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.AnalisisData;
import com.allafen.cmpk.Model.AnalisisList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.AnalisisAdapter1;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Rank extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<AnalisisData> dataList = new ArrayList<>();
    private AnalisisAdapter1 mCAdapter;
    CardView cardView;
    LinearLayout lvper;
    TextView textView,tvRank,rankLabel;
    /**
     * Holds the rank from the last successful load. It stays "" until then, and "" is what TopRank
     * receives if topRanks is tapped earlier.
     */
    String rank="";
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_rank);
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rank");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        cardView = (CardView)findViewById(R.id.card);
        textView=(TextView)findViewById(R.id.tv);
        lvper=(LinearLayout)findViewById(R.id.lvper);
        rankLabel=(TextView)findViewById(R.id.tvr);
        tvRank=(TextView)findViewById(R.id.r);
        TextView topRanks=(TextView)findViewById(R.id.ttt);
        topRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored rank as "mark", the fixed text "total" as "max" and an empty
                // "id".
                Intent i=new Intent(v.getContext(),TopRank.class);
                i.putExtra("mark",rank);
                i.putExtra("max","total");
                i.putExtra("id","");
                v.getContext().startActivity(i);
            }
        });
        // Two left-to-right gradients over a 150 by 20 pixel span, using the same two colors in
        // opposite order; CLAMP repeats the end colors past that span, so longer text keeps the
        // last color.
        Shader textShader=new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#F44336"),Color.parseColor("#9C27B0")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        Shader textShaders=new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#9C27B0"),Color.parseColor("#F44336")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        // The rank label and number share one gradient, and the message text uses the reversed
        // one.
        rankLabel.getPaint().setShader(textShaders);
        tvRank.getPaint().setShader(textShaders);
        textView.getPaint().setShader(textShader);
        final Typeface custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/Sansation-Light.ttf");
        textView.setTypeface(custom_font);
        // Both result views start hidden, and the callback in load() decides which one appears.
        textView.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        load();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        load();
                        // The pull spinner is stopped at once rather than when the call returns,
                        // since load() shows its own progress dialog for the wait.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }

    private void load() {
        // Hidden at the start of every load, so a refresh never shows the previous rank while the
        // new call is pending.
        lvper.setVisibility(View.GONE);
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences pref = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        // Missing keys are sent to the service as "".
        final String stud = pref.getString("id", "");
        String ex=pref.getString("exam","");
        String cou=pref.getString("cour","");
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        // enqueue runs the call in the background and delivers the callbacks on the main thread,
        // so they can update views directly.
        Call<AnalisisList> call = service.anali(stud,ex,cou);
        call.enqueue(new Callback<AnalisisList>() {
            @Override
            public void onResponse(Call<AnalisisList> call, Response<AnalisisList> response) {
                if (response.isSuccessful()) {
                    // The body must carry the exact string "success"; any other value falls
                    // through to the message branch.
                    if (response.body().getResponse().equals("success")) {
                        // A new layout manager and adapter are built on each successful load
                        // rather than updating the previous ones.
                        dataList = response.body().getAnalisis();
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Rank.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        mCAdapter = new AnalisisAdapter1(getApplicationContext(), dataList);
                        recyclerView.setAdapter(mCAdapter);
                        dialog.dismiss();
                        cardView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        tvRank.setText(response.body().getRank());
                        lvper.setVisibility(View.VISIBLE);
                        // Saved for the topRanks click handler, which reads this field when it is
                        // tapped.
                        rank=response.body().getRank();

                    }
                    else {
                        // This branch, the HTTP-error branch and onFailure all show the same
                        // state: rank panel and card hidden, message visible.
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
            public void onFailure(Call<AnalisisList> call, Throwable t) {
                dialog.dismiss();
                lvper.setVisibility(View.GONE);
                cardView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                call.cancel();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
