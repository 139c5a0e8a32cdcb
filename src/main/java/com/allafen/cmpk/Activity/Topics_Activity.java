/*
 * Lists the topics of one subject, named by the "id" Intent extra, and opens VideoPlayarView with
 * a JSON array of videos. onCreate starts two independent requests: load() fetches the topics, and
 * loadsession() checks the device session and may replace paymentStatus or send the user to Login.
 * Tapping a topic stores its tid and videos and shows overlayLayout. The label on btncontinue
 * ("Continue" or "Payment") then decides whether a press opens the player or Subscription. If the
 * topic request returns a non-success status, loadVideo() fetches the subject's videos directly
 * instead.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.NotificationData;
import com.allafen.cmpk.Model.TopicData;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.Model.TopicList1;
import com.allafen.cmpk.Model.VideoData;
import com.allafen.cmpk.Model.VideoList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.TopicAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnTopicItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Topics_Activity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TopicAdapter mAdapter;

    /**
     * Replaced as a whole by each successful topic load; the item click listener and the
     * scroll-down button both index into this list.
     */
    ArrayList<TopicList1> homeList = new ArrayList<>();
    /**
     * Videos of the topic tapped last; btncontinue serialises this list, so "Continue" sends
     * whatever the latest topic click stored here.
     */
    ArrayList<TopicData> videolist = new ArrayList<>();
    /**
     * Filled only by loadVideo on the fallback path.
     */
    ArrayList<VideoData> videolist1 = new ArrayList<>();

    ImageView imgLock,scrollDownButton;
    LinearLayout overlayLayout;
    /**
     * Next adapter position the scroll-down button moves to. It starts at 2 and goes back to 2
     * whenever the list scrolls with positive dy.
     */
    int scrollPosition=2;
    long delayMillis = 2000;

    /**
     * id is the subject from the Intent, tid the topic chosen last, and paymentStatus the stored
     * "status" value, which loadsession may replace later.
     */
    String id,tid,paymentStatus;

    Button btncontinue;

    ArrayList<NotificationData> dataList = new ArrayList<>();

    TextView topicTitle,statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; it is applied
        // only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_topics_);


        SharedPreferences preferences = getSharedPreferences("CMPK", MODE_PRIVATE);

        // Read once here. When the session reply arrives, loadsession overwrites this field, so
        // clicks before that reply use the stored value and later clicks use the server's value.
        paymentStatus = preferences.getString("status","");

        id = getIntent().getStringExtra("id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        mRecyclerView = findViewById(R.id.recycler);


        imgLock = findViewById(R.id.imglock);
        scrollDownButton = findViewById(R.id.kk);
        overlayLayout =  findViewById(R.id.viewc);
        topicTitle = findViewById(R.id.tv1);
        statusText = findViewById(R.id.tvst);

        Typeface typeface  = Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");

        topicTitle.setTypeface(typeface);

        overlayLayout.setVisibility(View.GONE);

        // load and loadsession are both asynchronous, so their replies can arrive in either order.
        load();



        loadsession();

        scrollDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap scrolls one step further. With 5 topics, taps go to positions 2, 3 and
                // 4; after that, taps do nothing until a scroll with positive dy resets the
                // counter.
                if (scrollPosition < homeList.size()) {
                    mRecyclerView.smoothScrollToPosition(scrollPosition);
                    scrollPosition++;
                }
            }
        });

        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay dismisses it but keeps the chosen topic, its tid and its
                // videos.
                overlayLayout.setVisibility(View.GONE);
            }
        });

        CardView card = findViewById(R.id.card);


       card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        btncontinue = findViewById(R.id.cont);

        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label set by the topic click listener is the only state that picks the
                // action here.
                String title = btncontinue.getText().toString();

                if(title.equals("Continue")){

                    if (videolist != null) {

                        // Each entry carries the keys vi, st, tag, name and id, the same keys
                        // loadVideo produces, so VideoPlayarView gets one format from both paths.
                        JSONArray jsonArray = new JSONArray();

                        if (videolist.size() > 0) {

                            for (int i = 0; i < videolist.size(); i++) {

                                JSONObject jsonobject = new JSONObject();

                                TopicData vList = videolist.get(i);

                                String vid = vList.getVideo();
                                String status = vList.getStatus();
                                // This local id exists only inside the loop, so the "sid" extra
                                // below still receives the subject id field.
                                String id = vList.getVid();
                                String tag = vList.getTag();
                                String name = vList.getName();

                                try {
                                    jsonobject.put("vi", vid);
                                    jsonobject.put("st", status);
                                    jsonobject.put("tag",tag);
                                    jsonobject.put("name",name);
                                    jsonobject.put("id",id);
                                } catch (JSONException e) {

                                    // If a put fails, the entry is still added to the array with
                                    // whatever keys were set before the failure.
                                    e.printStackTrace();
                                }
                                jsonArray.put(jsonobject);
                            }

                            Log.i("FFF",jsonArray.toString());

                            Intent intent = new Intent(Topics_Activity.this, VideoPlayarView.class);

                            intent.putExtra("v", jsonArray.toString());
                            intent.putExtra("sid",id);
                            // tid is the topic id stored by the last item click.
                            intent.putExtra("tid",tid);

                            startActivity(intent);
                        }

                        else
                            Toast.makeText(Topics_Activity.this, "Videos not available", Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(Topics_Activity.this, "Videos not available", Toast.LENGTH_SHORT).show();
                }else if(title.equals("Payment")){
                    // "Payment" is the label set when the first video has status "1" and
                    // paymentStatus is "no pay" or "first expired".
                    Intent intent = new Intent(Topics_Activity.this,Subscription.class);
                    startActivity(intent);
                }




            }
        });
    }

    /**
     * Shows a progress dialog and requests topics for the subject id plus the stored exam and
     * course. The list, its scroll listener and its click listener are all set up inside the
     * success callback.
     */
    private void load() {

        final ACProgressFlower progressDialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        progressDialog.show();

        SharedPreferences preferences = getSharedPreferences("CMPK", MODE_PRIVATE);

        String cr = preferences.getString("cour","");
        String ex = preferences.getString("exam","");

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<TopicList> call = service.topic(id,ex,cr);

        call.enqueue(new Callback<TopicList>() {
            @Override
            public void onResponse(Call<TopicList> call, Response<TopicList> response) {

                if (response.isSuccessful()) {

                    String status = response.body().getResponse();

                if (status.equals("success")) {

                    homeList = response.body().getTopic();

                    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(Topics_Activity.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    // Reverse layout puts position 0 at the bottom of the list, and the
                    // smoothScrollToPosition(0) below brings that end into view.
                    mLayoutManager.setReverseLayout(true);
                    mRecyclerView.setHasFixedSize(true);

                    mAdapter = new TopicAdapter(getApplicationContext(), homeList);
                    mRecyclerView.setAdapter(mAdapter);

                    mRecyclerView.smoothScrollToPosition(0);

                    // With two or fewer topics the button starts hidden, but reaching the idle
                    // scroll state below shows it again anyway.
                    if(homeList.size()>2){
                        scrollDownButton.setVisibility(View.VISIBLE);
                    }

                    // Dragging or settling hides the overlay, so it never stays over a moving
                    // list; reaching idle shows the scroll-down button again.
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {

                            int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

                            switch (newState) {
                                case RecyclerView.SCROLL_STATE_IDLE:

                                    scrollDownButton.setVisibility(View.VISIBLE);

                                    super.onScrollStateChanged(recyclerView, newState);
                                    break;
                                case RecyclerView.SCROLL_STATE_DRAGGING:

                                    scrollDownButton.setVisibility(View.GONE);
                                    overlayLayout.setVisibility(View.GONE);

                                    break;
                                case RecyclerView.SCROLL_STATE_SETTLING:
                                    overlayLayout.setVisibility(View.GONE);

                                break;
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (dy > 0){
                                // Positive dy resets the counter, so the next scroll-down tap
                                // starts again from position 2.
                                scrollPosition=2;
                            }

                        }
                    });

                    progressDialog.dismiss();
                    delayMillis = 1000;

                    mAdapter.OnTopicItemClickListener(new OnTopicItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, String str, String tid) {

                            // The tid from the adapter is kept in the field so btncontinue can
                            // pass it to the player.
                            Topics_Activity.this.tid = tid;

                            TopicList1 tList = homeList.get(position);

                            String topic = tList.getTopic();

                            topicTitle.setText(topic);

                            if(tList.getVideos()!=null){


                                videolist = tList.getVideos();

                                if(videolist.size()!=0){

                                    // Only the first video's status decides the lock state for the
                                    // whole topic.
                                    String st = videolist.get(0).getStatus();

                                    // Status "1" makes access depend on paymentStatus. Any other
                                    // status opens the overlay with "Continue" directly.
                                    if(st.equals("1")){

                                        // "no pay" and "first expired" lead to "Payment", and
                                        // "payed" and "first payed" lead to "Continue". Any other
                                        // value, including the empty default, hides btncontinue
                                        // and shows the connectivity message.
                                        if(paymentStatus.equals("no pay") || paymentStatus.equals("first expired")){

                                            overlayLayout.setVisibility(View.VISIBLE);
                                            btncontinue.setVisibility(View.VISIBLE);
                                            imgLock.setImageResource(R.drawable.ic_locked1);
                                            btncontinue.setText("Payment");

                                            if(paymentStatus.equals("first expired"))
                                            {
                                                statusText.setVisibility(View.VISIBLE);
                                                statusText.setText("Your first payment has been expired");
                                            }else
                                                statusText.setVisibility(View.GONE);

                                        }else if(paymentStatus.equals("payed") || paymentStatus.equals("first payed")){

                                            statusText.setVisibility(View.GONE);
                                            btncontinue.setVisibility(View.VISIBLE);
                                            imgLock.setImageResource(R.drawable.ic_play);
                                            btncontinue.setText("Continue");

                                        }else {

                                            scrollDownButton.setVisibility(View.GONE);
                                            btncontinue.setVisibility(View.GONE);
                                            imgLock.setImageResource(R.drawable.ic_locked1);
                                            statusText.setVisibility(View.VISIBLE);
                                            statusText.setText("Check Your Internet Connectivity !");

                                            overlayLayout.setVisibility(View.VISIBLE);
                                        }

                                        // For status "1", the overlay ends up visible on every
                                        // paymentStatus branch.
                                        overlayLayout.setVisibility(View.VISIBLE);
                                    }else {
                                        overlayLayout.setVisibility(View.VISIBLE);
                                        statusText.setVisibility(View.GONE);
                                        btncontinue.setVisibility(View.VISIBLE);
                                        imgLock.setImageResource(R.drawable.ic_play);
                                        btncontinue.setText("Continue");
                                    }
                                } else {
                                    Toast.makeText(Topics_Activity.this, "Videos not available", Toast.LENGTH_SHORT).show();
                                    overlayLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(Topics_Activity.this, "Videos not available", Toast.LENGTH_SHORT).show();
                                overlayLayout.setVisibility(View.GONE);
                            }

                        }
                    });


                } else {

                            // A non-success status on the topic request hands over to loadVideo,
                            // which opens the player with all of the subject's videos.
                            scrollDownButton.setVisibility(View.GONE);

                            progressDialog.dismiss();

                            loadVideo();
                }
                } else {
                    // An HTTP error only shows a toast and keeps this activity open, unlike the
                    // fallback path.
                    scrollDownButton.setVisibility(View.GONE);
                    Toast.makeText(Topics_Activity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<TopicList> call, Throwable t) {
                scrollDownButton.setVisibility(View.GONE);

                Toast.makeText(Topics_Activity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

                call.cancel();
            }
        });



    }

    /**
     * Requests the subject's videos directly and passes them to the player in the same JSON format
     * btncontinue builds, with tid set to "". Any non-success or failed outcome closes this
     * activity instead.
     */
    private void loadVideo(){

        final ACProgressFlower progressDialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        progressDialog.show();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<VideoList> call = service.video(id);

        call.enqueue(new Callback<VideoList>() {
            @Override
            public void onResponse(Call<VideoList> call, Response<VideoList> response) {

                if (response.isSuccessful()) {

                    String st = response.body().getResponse();

                    if(st.equals("success")){

                        videolist1 = response.body().getVideo();

                        JSONArray jsonArray1 = new JSONArray();

                        for (int i = 0; i < videolist1.size(); i++) {

                            JSONObject jsonobject = new JSONObject();

                            VideoData vList = videolist1.get(i);
                            String vid = vList.getVideo();
                            String status = vList.getStatus();
                            String tag = vList.getTag();
                            String name = vList.getName();
                            // This local id shadows the field only inside the loop; the "sid"
                            // extra below uses the subject id field.
                            String id = vList.getId();

                            try {
                                jsonobject.put("vi", vid);
                                jsonobject.put("st", status);
                                jsonobject.put("id",id);
                                jsonobject.put("tag",tag);
                                jsonobject.put("name",name);

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                            jsonArray1.put(jsonobject);

                        }

                        progressDialog.dismiss();

                        Intent intent = new Intent(Topics_Activity.this, VideoPlayarView.class);

                        intent.putExtra("v", jsonArray1.toString());
                        intent.putExtra("sid",id);
                        // On this path the player gets no topic id, only the subject id.
                        intent.putExtra("tid","");

                        startActivity(intent);

                    }else {

                        Toast.makeText(Topics_Activity.this, "No Videos available", Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                        // This screen has no topic list to show on this path, so it closes and
                        // returns to the previous screen.
                        finish();
                    }

                    } else {
                        progressDialog.dismiss();
                        finish();
                    }

            }

            @Override
            public void onFailure(Call<VideoList> call, Throwable t) {

                progressDialog.dismiss();
                finish();

                call.cancel();
            }
        });


    }

    /**
     * Runs only when Firebase already has a registration token; otherwise no session check
     * happens. It sends the stored id, token, exam, course and type, and its reply reuses the
     * TopicList shape.
     */
    private void loadsession() {

        String token = FirebaseInstanceId.getInstance().getToken();

        if(token!=null && token.length()!=0){

            SharedPreferences preferences = getSharedPreferences("CMPK", MODE_PRIVATE);

            // This local id is the stored "id" preference, not the subject id field used by load.
            String id = preferences.getString("id","");
            String ex = preferences.getString("exam","");
            String cr = preferences.getString("cour","");
            String sub = preferences.getString("lan","");
            String typ = preferences.getString("type","");

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<TopicList> call = service.session(id,token,ex,cr,typ);

            call.enqueue(new Callback<TopicList>() {
                @Override
                public void onResponse(Call<TopicList> call, Response<TopicList> response) {

                    if (response.isSuccessful()) {
                        String re = response.body().getResponse();

                        // "logout" clears every stored preference before opening Login, so the
                        // next screen starts with no saved state.
                        if(re.equals("logout")){

                            Toast.makeText(Topics_Activity.this,"Your mobile number is registered with another device", Toast.LENGTH_SHORT).show();

                            SharedPreferences.Editor editor = getSharedPreferences("CMPK", MODE_PRIVATE).edit();
                            editor.clear();
                            editor.commit();

                            Intent intent = new Intent(Topics_Activity.this, Login.class);
                            startActivity(intent);
                            finish();

                        }else {

                                // Any other reply is taken as the payment status, both in the
                                // field and under the "status" key, so later topic clicks use it.
                                paymentStatus = re;

                                // For "teacher" only the status is stored; other types also store
                                // upi and account from the same reply.
                                if(typ.equals("teacher")){

                                    SharedPreferences.Editor editor = getSharedPreferences("CMPK", MODE_PRIVATE).edit();
                                    editor.putString("status", re);
                                    editor.commit();

                                }else {
                                    SharedPreferences.Editor editor = getSharedPreferences("CMPK", MODE_PRIVATE).edit();
                                    editor.putString("status", re);
                                    editor.putString("upi",response.body().getUpi());
                                    editor.putString("account",response.body().getAccount());
                                    editor.commit();
                                }

                        }

                    }
                }

                @Override
                public void onFailure(Call<TopicList> call, Throwable t) {

                    // A failed check leaves paymentStatus and the stored preferences unchanged.
                    call.cancel();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.topic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The share item sends plain text through a chooser. Any exception while building or
        // starting it is ignored, so the menu item does nothing in that case.
        if (id == R.id.action_settings) {

            try {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "\nLet me recommend you this application\n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody+"https://play.google.com/store/apps/details?id=" + "com.example.studyportal" + "\n\n");
                startActivity(Intent.createChooser(sharingIntent, "Share The App"));
            } catch(Exception ignored) {}


            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this activity and returns to whatever screen is below it.
        finish();
        return true;
    }


}
