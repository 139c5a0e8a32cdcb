/*
 * Shows a rank result: it reads mark, max and id from the starting Intent, asks the server for an
 * AnalisisList through GetDataService.analii, and fills a RecyclerView and a rank text from the
 * reply. load() runs once from onCreate and again on each swipe-to-refresh. Each call hides lvper
 * first, so old results are not shown while waiting. Every response path dismisses the progress
 * dialog and picks one of two states: the card with the rank and lvper for a "success" reply, or
 * textView alone for any other reply, an HTTP error or a network failure.
 */
package com.allafen.cmpk.Activity;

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
import com.allafen.cmpk.adapters.AnalisisAdapter1s;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopRank  extends AppCompatActivity {

    /**
     * Rebuilt on each successful load, so a refresh replaces the adapter rather than updating the
     * old one.
     */
    private AnalisisAdapter1s mCAdapter;

    CardView cardView;
    TextView textView,tvRank,rankLabel;

    LinearLayout lvper;
    ArrayList<AnalisisData> dataList = new ArrayList<>();
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_top);

        mSwipeRefreshLayout = findViewById(R.id.sw);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Rank Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView = findViewById(R.id.recycler);
        cardView = findViewById(R.id.card);

        textView = findViewById(R.id.tv);
        lvper=findViewById(R.id.lvper);
        rankLabel =findViewById(R.id.tvr);
        tvRank = findViewById(R.id.r);

        // The gradient runs from x 0 to 150 and y 0 to 20 in the text's own pixels. With CLAMP,
        // any glyph past x 150 keeps the end colour, so long text is mostly one colour.
        Shader textShader = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#F44336"), Color.parseColor("#9C27B0")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);

        // Same geometry as textShader with the two colours swapped; rankLabel and tvRank share
        // this one shader.
        Shader rankShader = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#9C27B0"), Color.parseColor("#F44336")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);

        rankLabel.getPaint().setShader(rankShader);
        tvRank.getPaint().setShader(rankShader);

        textView.getPaint().setShader(textShader);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Light.ttf");
        textView.setTypeface(face);


        // Both stay hidden until the first reply decides which of them to show.
        textView.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);


        // These values are never reassigned, which lets the anonymous refresh listener below
        // capture them and repeat the same request.
        String mark = getIntent().getStringExtra("mark");
        String max = getIntent().getStringExtra("max");
        String id = getIntent().getStringExtra("id");


        load(mark,max,id);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // load only enqueues the request, so the swipe spinner is stopped right away and
                // the progress dialog covers the wait instead.
                load(mark,max,id);

                mSwipeRefreshLayout.setRefreshing(false);
            }
        });





    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so the view changes
     * inside them run on the UI thread.
     */
    private void load(final String mark, final String max, final String id) {

        lvper.setVisibility(View.GONE);

        final ACProgressFlower progressDialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        progressDialog.show();


        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The service takes mark, id, max in that order, which differs from this method's
        // parameter order.
        Call<AnalisisList> call = service.analii(mark,id, max);

        call.enqueue(new Callback<AnalisisList>() {
            @Override
            public void onResponse(Call<AnalisisList> call, Response<AnalisisList> response) {

                if (response.isSuccessful()) {

                    String status = response.body().getResponse();

                    // Only the exact string "success" counts as success; any other status takes
                    // the same path as an HTTP error.
                    if(status.equals("success")){


                        dataList = response.body().getAnalisis();

                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopRank.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setHasFixedSize(true);

                        mCAdapter = new AnalisisAdapter1s(getApplicationContext(), dataList);

                        recyclerView.setAdapter(mCAdapter);

                        progressDialog.dismiss();

                        cardView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);

                                // The rank and the list come from the same response body, so after
                                // a refresh both reflect one reply.
                                tvRank.setText(response.body().getRank());

                        lvper.setVisibility(View.VISIBLE);

                    }else {
                        progressDialog.dismiss();
                        lvper.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.GONE);
                    }

                } else {
                    progressDialog.dismiss();
                    lvper.setVisibility(View.GONE);
                    cardView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<AnalisisList> call, Throwable t) {
                // Failure repeats the non-success branches, so the user sees textView instead of
                // an empty screen.
                progressDialog.dismiss();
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
