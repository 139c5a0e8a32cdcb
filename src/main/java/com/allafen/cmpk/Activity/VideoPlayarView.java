/*
 * Plays a playlist of lesson videos passed as a JSON array in the "v" extra. Each entry gives a
 * video ID ("vi"), a title, an access flag ("st"), an entry id and a tag. onCreate plays entry 0
 * and, when there is more than one entry, lists all of them so the user can jump to any. loadVideo
 * builds a fresh player per video and checks access; at the end of a video it advances
 * currentIndex or, after the last entry, opens Exam with the sid and tid extras. The shared fields
 * vid and currentIndex tie these paths together, and loadCount shows the comment count for vid.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.Model.VItemModel;
import com.allafen.cmpk.Model.countList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.ViAdapter;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnVideoItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayarView extends AppCompatActivity {

    /**
     * A new instance replaces this on every loadVideo call, and the listeners below act on
     * whichever view the field holds at the moment they run.
     */
    YouTubePlayerView youTubePlayerView;
    TextView tvcomment,tvhead,tvtest,tvmore;
    /**
     * 1 means normal portrait view and 0 means full screen; the field outlives each player, so the
     * mode carries over to the next video.
     */
    int fullScreenFlag=1;
    /**
     * Index in vlist used by auto-advance. It starts at 0 because onCreate loads entry 0. The
     * ENDED handler moves it, and picking an item from the list sets it to that item's position.
     */
    int currentIndex=0;
    /**
     * vid is the current entry's id, sent to CommentView and to the count request. vlist is the
     * raw JSON, parsed again whenever the next entry is needed. sid and tid are handed to Exam.
     */
    String vid,vlist,sid,tid,exam,singleVideoId;
    private RecyclerView mCRecyclerView;
    private ViAdapter mCAdapter;
    private RecyclerView.LayoutManager mCLayoutManager;
    /**
     * This is filled only when the playlist has more than one entry, and then it holds every
     * entry, including entry 0.
     */
    ArrayList<VItemModel> models=new ArrayList<>();
    String singleVideoFlag="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_playar_view);


        // The "CMPK" preference file is shared with loadCount and loadVideo, which read its "id"
        // and "status" keys.
        SharedPreferences pref = getSharedPreferences("CMPK", MODE_PRIVATE); // 0 - for private mode
        exam = pref.getString("en", "");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvcomment=findViewById(R.id.comment);
        tvmore=findViewById(R.id.more);
        tvtest=findViewById(R.id.test);
        tvhead=findViewById(R.id.heading);
        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/LEMONMILK-Light.otf");
        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/LEMONMILK-Bold.otf");
        tvtest.setTypeface(lightFont);
        tvhead.setTypeface(boldFont);
        // The "more" label stays hidden unless the playlist has more than one entry.
        tvmore.setVisibility(View.GONE);

        tvcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentView receives the id of the video playing at tap time, since vid follows
                // every change of entry.
                Intent t=new Intent(VideoPlayarView.this,CommentView.class);
                t.putExtra("vid",vid);
                startActivity(t);
            }
        });

        tid=getIntent().getStringExtra("tid");
        sid=getIntent().getStringExtra("sid");

        vlist=getIntent().getStringExtra("v");


        tvtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the exam straight away, skipping any remaining videos, and finishes
                // this screen so that back does not return here.
                Intent t=new Intent(getApplicationContext(),Exam.class);
                t.putExtra("s",sid);
                t.putExtra("t",tid);
                startActivity(t);
                finish();
            }
        });

        // Any JSON error is printed and leaves the screen with no player or list. An empty array
        // makes getJSONObject(0) throw and ends the same way.
        try {
            JSONArray c=new JSONArray(vlist);

            JSONObject obj=c.getJSONObject(0);
                String url=obj.getString("vi");
                String title=obj.getString("name");
                String st=obj.getString("st");
                // vid must be set before loadVideo, because loadVideo ends by requesting the
                // comment count for vid.
                vid=obj.getString("id");
                tvhead.setText(title);

                loadVideo(url,st);

            int len=c.length();
            // singleVideoId and singleVideoFlag record whether the playlist has exactly one entry.
            if (len==1){
                singleVideoId=vid;
                singleVideoFlag="1";
            }else{
                singleVideoFlag="0";
            }


            if (len>1){
                tvmore.setVisibility(View.VISIBLE);
            // The loop adds every entry, entry 0 included, so list positions match array indices
            // and the click handler can store pos straight into currentIndex.
            for (int i=0;i<c.length();i++){

                JSONObject obj1=c.getJSONObject(i);
                String url1=obj1.getString("vi");
                String st1=obj1.getString("st");
                String id=obj1.getString("id");
                String tag1=obj1.getString("tag");
                String name=obj1.getString("name");

                VItemModel mItemModel=new VItemModel(id,url1,st1,tag1,name);
                models.add(mItemModel);

            }
                AutoCompleteTextView atv=(AutoCompleteTextView)findViewById(R.id.ed);
                atv.setVisibility(View.GONE);

                mCRecyclerView = (RecyclerView) findViewById(R.id.recycler);
                mCRecyclerView.setHasFixedSize(true);
                mCLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                mCRecyclerView.setLayoutManager(mCLayoutManager);
                mCAdapter = new ViAdapter(getApplicationContext(),models);
                mCRecyclerView.setAdapter(mCAdapter);

                // Adapter OnItemClickListener
                mCAdapter.OnVideoItemClickListener(new OnVideoItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos, String vi, String id, String tag,String name,String st) {
                        // The old player is released before loadVideo builds a new one in the same
                        // container.
                        youTubePlayerView.release();
                        tvhead.setText(name);
                        // vid and currentIndex follow the pick, so comments, the count and
                        // auto-advance go on from the picked entry.
                        vid=id;
                        currentIndex=pos;
                        loadVideo(vi,st);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the comment count of entry nid, using the "id" kept in preferences. Only
     * a successful response whose status is "success" updates the label, to "<topic> Comments";
     * failures and other statuses leave it unchanged. The call runs asynchronously, so the label
     * can update after a different video has started.
     */
    private void loadCount(String nid) {


        SharedPreferences pref = getSharedPreferences("CMPK", MODE_PRIVATE); // 0 - for private mode
        String id = pref.getString("id", "");

        GetDataService service= RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<countList> call=service.count(id,nid);

        call.enqueue(new Callback<countList>() {
            @Override
            public void onResponse(Call<countList> call, Response<countList> response) {

                if (response.isSuccessful()){
                    if (response.body().getResponse().equals("success")) {

                        tvcomment.setText(response.body().getTopic() + " Comments");

                    }
                }

            }

            @Override
            public void onFailure(Call<countList> call, Throwable t) {
                call.cancel();
            }
        });

    }


    /**
     * Plays videoId when the entry is free (st "0") or the stored status is "payed"; otherwise it
     * opens Subscription and closes this screen. Each play path detaches the previous player's
     * observer and builds a new YouTubePlayerView in container lvv1. It then restores full screen
     * if that mode was on and wires auto-advance for when the video ends.
     */
    private void loadVideo(final String videoId, String st) {


        SharedPreferences pref = getSharedPreferences("CMPK", MODE_PRIVATE); // 0 - for private mode
        String status = pref.getString("status", "");

        // Only the exact string "0" counts as free; any other st value requires the paid status.
        if(st.equals("0")){


            final LinearLayout linearLayout=findViewById(R.id.lvv1);
            // Detaching the old view stops the activity lifecycle from driving a player that is no
            // longer shown.
            if (youTubePlayerView != null) getLifecycle().removeObserver(youTubePlayerView);
            youTubePlayerView = new YouTubePlayerView(this);

            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
            linearLayout.addView(youTubePlayerView);


            youTubePlayerView.getPlayerUIController().showMenuButton(false);
            youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
            getLifecycle().addObserver(youTubePlayerView);
            // After a full-screen player ended, the new one starts in full screen too, as the flag says.
            if (fullScreenFlag==0) youTubePlayerView.toggleFullScreen();

            // Taps alternate between two moves. From normal view, the player enters full screen
            // and the screen turns to landscape; from full screen, the screen turns to portrait
            // and the player leaves full screen.
            youTubePlayerView.getPlayerUIController().setFullScreenButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullScreenFlag==1){
                        fullScreenFlag=0;
                        youTubePlayerView.toggleFullScreen();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }else{
                        fullScreenFlag=1;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        youTubePlayerView.exitFullScreen();
                    }

                }
            });


            youTubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        initializedYouTubePlayer.loadVideo(videoId, 0);
                    }

                    @Override
                    public void onStateChange(@NonNull PlayerConstants.PlayerState state) {

                        // On end, the next entry comes from a fresh parse of vlist. With three
                        // entries, ending at index 0 plays index 1 and ending at 1 plays 2. Ending
                        // at 2 fails 2+1<3, so Exam opens instead.
                        if(state==PlayerConstants.PlayerState.ENDED){
                            try {
                                JSONArray c=new JSONArray(vlist);
                                int len=c.length();

                                if (currentIndex+1<len){

                                        currentIndex=currentIndex+1;
                                        JSONObject obj1=c.getJSONObject(currentIndex);
                                        String url=obj1.getString("vi");
                                        vid=obj1.getString("id");
                                        String st=obj1.getString("st");
                                        youTubePlayerView.release();
                                        // The next entry's st goes through the same access check,
                                        // so a paid entry after a free one can still send the user
                                        // to Subscription.
                                        loadVideo(url,st);

                                }else{


                                    // After the last entry the player is freed and the exam for
                                    // sid and tid opens; finish keeps back from returning to the
                                    // finished playlist.
                                    youTubePlayerView.release();
                                    Intent t=new Intent(getApplicationContext(),Exam.class);
                                    t.putExtra("s",sid);
                                    t.putExtra("t",tid);
                                    startActivity(t);
                                    finish();

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        super.onStateChange(state);
                    }
                });
            }
        }, true);
            // This runs right after initialize without waiting for the player, so the count
            // request starts alongside video loading.
            loadCount(vid);
        }else{
            // The paid path repeats the free path's player setup, full-screen handling and
            // auto-advance.
            if(status.equals("payed")){

                final LinearLayout linearLayout=findViewById(R.id.lvv1);
                if (youTubePlayerView != null) getLifecycle().removeObserver(youTubePlayerView);
                youTubePlayerView = new YouTubePlayerView(this);

                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                }
                linearLayout.addView(youTubePlayerView);


                youTubePlayerView.getPlayerUIController().showMenuButton(false);
                youTubePlayerView.getPlayerUIController().showYouTubeButton(false);
                getLifecycle().addObserver(youTubePlayerView);
                if (fullScreenFlag==0) youTubePlayerView.toggleFullScreen();

                youTubePlayerView.getPlayerUIController().setFullScreenButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fullScreenFlag==1){
                            fullScreenFlag=0;
                            youTubePlayerView.toggleFullScreen();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }else{
                            fullScreenFlag=1;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            youTubePlayerView.exitFullScreen();
                        }

                    }
                });


                youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                        initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady() {
                                Log.i("DDD1",""+videoId);
                                initializedYouTubePlayer.loadVideo(videoId, 0);
                            }

                            @Override
                            public void onStateChange(@NonNull PlayerConstants.PlayerState state) {

                                if(state==PlayerConstants.PlayerState.ENDED){
                                    try {
                                        JSONArray c=new JSONArray(vlist);
                                        int len=c.length();

                                        if (currentIndex+1<len){

                                            currentIndex=currentIndex+1;
                                            JSONObject obj1=c.getJSONObject(currentIndex);
                                            String url=obj1.getString("vi");
                                            vid=obj1.getString("id");
                                            String st=obj1.getString("st");
                                            youTubePlayerView.release();
                                            loadVideo(url,st);

                                        }else{


                                            youTubePlayerView.release();
                                            Intent t=new Intent(getApplicationContext(),Exam.class);
                                            t.putExtra("s",sid);
                                            t.putExtra("t",tid);
                                            startActivity(t);
                                            finish();

                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                super.onStateChange(state);
                            }
                        });
                    }
                }, true);
                loadCount(vid);
            }else{
                // Without access, no new player is built; the user is sent to Subscription and
                // this screen closes.
                startActivity(new Intent(this, Subscription.class));
                finish();
            }
        }

   }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // no player exists when the user was sent to the subscription screen
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This runs after onCreate and each time the screen returns to the front, for example
        // after CommentView closes, so the count picks up new comments.
        loadCount(vid);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With an empty tid, back opens MainActivity and closes this screen; otherwise back just
        // closes it and returns to the previous screen.
        if(tid.equals("")){
            startActivity(new Intent(this,MainActivity.class));
            finish();

        }else{
            finish();
            super.onBackPressed();
        }
    }
}
