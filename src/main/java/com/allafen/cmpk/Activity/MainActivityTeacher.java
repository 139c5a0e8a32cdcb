/*
 * Builds the teacher home screen: a greeting and name header, a navigation drawer and a two-column
 * grid of subjects. onCreate first fills the grid from a JSON array cached in the "LLL"
 * preferences, then calls loadHome, which fetches the teacher's subjects over Retrofit, rebuilds
 * subItemList, rewrites that cache and rebinds the shared adapter. The progress dialog is shown
 * only when no usable cache was found. Each onResume runs loadsession, which sends the Firebase
 * token with the stored user data. On "logout" it wipes the "CMPK" preferences and returns to
 * Login; any other reply is stored as the status that Notification later reads.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.CornerData;
import com.allafen.cmpk.Model.HomeItemModel;
import com.allafen.cmpk.Model.LanguageData;
import com.allafen.cmpk.Model.LanguageList;
import com.allafen.cmpk.Model.SItem;
import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.Model.WelcomeData;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.MyCardAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityTeacher extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView mRecyclerView;
    /**
     * Wraps subItemList by reference, so both the cache path and loadHome refresh the grid by
     * refilling that list and calling setAdapter again.
     */
    private MyCardAdapter mAdapter;
    ArrayList<LanguageData> languageData = new ArrayList<>();
    ArrayList<CornerData> cornerData = new ArrayList<>();
    /**
     * Subjects shown in the grid; the cache reader and loadHome each clear it before refilling, so
     * a refresh never stacks duplicate entries.
     */
    ArrayList<SItem> subItemList = new ArrayList<>();
    ArrayList<HomeItemModel> homeList = new ArrayList<>();
    AlertDialog dialog;
    private RecyclerView.LayoutManager mLayoutManager, mCLayoutManager;
    private ScrollView scrollView;
    /**
     * True while the toolbar is in its opaque scrolled style, so the scroll listener restyles
     * views only when scrolling crosses the 100-pixel line, not on every scroll event.
     */
    private boolean scrollFlag = false;
    private AppBarLayout appBarLayout;
    /**
     * Built in onCreate before loadHome runs, because loadHome's callbacks dismiss it on every
     * path.
     */
    ACProgressFlower pdialog;
    ProgressBar progressBar;
    TextView tvToolbar;
    LinearLayout lhead,lvshare;
    YouTubePlayerView youTubePlayerView;
    ArrayList<WelcomeData> welcomeData = new ArrayList<>();
    TextView tvShare;
    /**
     * Firebase token from loadsession; when it is null or empty no session request is sent.
     */
    String tkn;
    int er = 0;
    CardView cardViewGp;
    TextView tvWish, tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots, screen recordings and the recent-apps
        // thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    // Lets the window extend past the screen decor, such as under the status bar, so the header
    // can draw behind it on Lollipop and later.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
}
        setContentView(R.layout.activity_main_teacher);
        pdialog = new ACProgressFlower.Builder(this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();

        // "name" and "id" fall back to empty strings when nothing is saved, so loadHome then sends
        // an empty user id.
        SharedPreferences sp1 = getSharedPreferences("CMPK", MODE_PRIVATE);
        String name = sp1.getString("name", "");
        String userId = sp1.getString("id", "");
        ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
        // Starts the page at the top, which also puts the toolbar in its transparent, unscrolled
        // style.
        sv.scrollTo(0,0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lvshare = (LinearLayout) findViewById(R.id.share);
        cardViewGp = (CardView) findViewById(R.id.gp);
        cardViewGp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Subject.class);
                startActivity(intent);
            }
        });
        lhead = (LinearLayout) findViewById(R.id.head);
        tvWish = (TextView) findViewById(R.id.tv_wish);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvShare = (TextView) findViewById(R.id.text_share);
        tvToolbar = (TextView) findViewById(R.id.txt_toolbar);
        // The four hour ranges cover 0 to 23, so exactly one greeting applies; for example 14
        // gives "Good Afternoon" and 21 gives "Good Night".
        Calendar now = Calendar.getInstance();
        int hour_24 = now.get(Calendar.HOUR_OF_DAY);
        if (hour_24 >= 0 && hour_24 < 12) {
            tvWish.setText("Good Morning");
        } else if (hour_24 >= 12 && hour_24 < 16) {
            tvWish.setText("Good Afternoon");
        } else if (hour_24 >= 16 && hour_24 < 21) {
            tvWish.setText("Good Evening");
        } else if (hour_24 >= 21 && hour_24 < 24) {
            tvWish.setText("Good Night");
        }
        // Shares a plain-text store link through the system chooser; any exception raised while
        // launching it is caught and ignored.
        lvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareBody = "\nLet me recommend you this application\n\n";
                shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "com.phaselearning.app" + "\n\n";
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CMPK Academy");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share The App"));
                } catch (Exception e) {
                }

            }
        });
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Light.ttf");
        tvWish.setTypeface(font1);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tvName.setTypeface(font2);
        // The gradient runs from (0,0) to (150,20) in each view's text coordinates, and CLAMP
        // keeps text past 150 pixels in the end colour; the one shader is shared by the name,
        // greeting and share labels.
        final Shader textShader1 = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#FF3C00"), Color.parseColor("#7786FF")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        tvName.getPaint().setShader(textShader1);
        tvName.setText(name);
        tvWish.getPaint().setShader(textShader1);
        tvShare.getPaint().setShader(textShader1);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        SharedPreferences sharedPreferences = getSharedPreferences("CMPK", MODE_PRIVATE);
        String userName = sharedPreferences.getString("name", "");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's header view; it shows the stored name with a fixed "Teacher"
        // subtitle, and tapping it opens Profile.
        View hView = navigationView.getHeaderView(0);
        LinearLayout header = (LinearLayout) hView.findViewById(R.id.header);
        TextView nav_user = (TextView) hView.findViewById(R.id.name);
        TextView welcome = (TextView) hView.findViewById(R.id.textView);
        nav_user.setText(userName);
        welcome.setText("Teacher");
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent s = new Intent(MainActivityTeacher.this, Profile.class);
                startActivity(s);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_study_cards);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a two-column grid layout manager

        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // specify an adapter
        mAdapter = new MyCardAdapter(getApplicationContext(), subItemList);

        // show cached subjects first, then refresh them quietly from the server
        SharedPreferences homeSp = getSharedPreferences("LLL", MODE_PRIVATE);
        // The cache holds a JSON array of objects with keys "l" (subject text), "id" and "c"
        // (course), in the same shape that loadHome writes.
        String content = homeSp.getString("S", "");
        JSONArray array = null;
        if (content.length() != 0) {

            try {
                subItemList.clear();
                // For example [{"l":"Maths","id":"3","c":"7"}] yields one SItem("Maths","3","7");
                // a missing key throws JSONException and sends control to the catch below.
                array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String subject = jsonObject.getString("l");
                    String sub_Id = jsonObject.getString("id");
                    String course_Id = jsonObject.getString("c");
                    subItemList.add(new SItem(subject, sub_Id, course_Id));
                }
                mRecyclerView.setAdapter(mAdapter);
                // Flag 1 refreshes without the progress dialog, since the cached grid is already
                // on screen.
                loadHome(userId, 1);
            } catch (JSONException e) {
                // An unreadable cache is fetched again from the server, as with no cache.
                e.printStackTrace();
                // If parsing fails partway through, items added before the error remain in
                // subItemList, and the grid is bound only once loadHome gets a "success" reply,
                // which clears them first.
                loadHome(userId, 0);
            }

        } else {
            loadHome(userId, 0);
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Keeps the app bar drawn above the scroll view that shares its space.
        appBarLayout.bringToFront();


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Past 100 pixels of scroll, the toolbar and header take a translucent white background,
        // the second hamburger icon and the visible title; at 100 or below they revert to
        // transparent. scrollFlag makes each switch happen once per crossing.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() > 100) {
                    if (!scrollFlag) {
                        toolbar.setBackgroundColor(Color.parseColor("#C9FFFFFF"));
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar_2);
                        tvToolbar.setVisibility(View.VISIBLE);
                        lhead.setBackgroundColor(Color.parseColor("#C9FFFFFF"));
                        scrollFlag = true;
                    }

                } else {
                    if (scrollFlag) {
                        lhead.setBackgroundColor(Color.TRANSPARENT);
                        toolbar.setBackgroundColor(Color.TRANSPARENT);
                         getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar);
                        tvToolbar.setVisibility(View.INVISIBLE);
                        scrollFlag = false;
                    }

                }
            }
        });
    }

    /**
     * Requests the subjects for userId with the role "teacher"; flag 0 means there is no cache, so
     * the blocking dialog is shown. The callbacks run on the main thread and, on a "success" body,
     * rebuild the grid list and the "LLL" cache in one loop, so the cache always mirrors what was
     * last shown. An HTTP error or a network failure shows a toast even during a silent refresh,
     * and dismiss is called even when the dialog was never shown.
     */
    private void loadHome(String userId, final int flag) {

        if (flag == 0) {
            pdialog.show();
        }


        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<LanguageList> call = getDataService.sub(userId,"teacher");
        call.enqueue(new Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                if (response.isSuccessful()) {
                    if (response.body().getResponse().equals("success")) {
                        // Only a "success" body replaces the list; any other keeps the grid shown.
                        subItemList.clear();

                        languageData = response.body().getLanguages();
                        // Built alongside subItemList so the next launch can show this same list
                        // before the network replies.
                        JSONArray subarray = new JSONArray();
                        for (int i = 0; i < languageData.size(); i++) {
                            LanguageData data = languageData.get(i);
                            String lan = data.getLanguage();
                            String id = data.getId();
                            String cor = data.getCourse();
                            subItemList.add(new SItem(lan, id, cor));
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("l", lan);
                                jo.put("id", id);
                                jo.put("c", cor);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each object is still added even if a put failed, so the cached array
                            // keeps one entry per subject.
                            subarray.put(jo);


                        }

                        SharedPreferences.Editor editor1 = getSharedPreferences("LLL",
                                MODE_PRIVATE)
                                .edit();
                        // clear() removes every key in "LLL", leaving only "S"; commit() writes it
                        // synchronously before the grid is rebound.
                        editor1.clear();
                        editor1.putString("S", subarray.toString());
                        editor1.commit();
                        // Setting the adapter again makes the RecyclerView rebind from scratch,
                        // which covers both the first load and a refresh of a cached grid.
                        mRecyclerView.setAdapter(mAdapter);
                         pdialog.dismiss();
                    }
                    // Runs for every HTTP-successful reply, so a body other than "success" still
                    // closes the dialog.
                    pdialog.dismiss();

                } else {
                    pdialog.dismiss();
                    Toast.makeText(MainActivityTeacher.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                pdialog.dismiss();
                Toast.makeText(MainActivityTeacher.this, "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item opens the Notification screen rather than a settings page.
        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), Notification.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_chat) {
            startActivity(new Intent(getApplicationContext(), Subject.class));
        } else if (id == R.id.nav_share) {
            String shareBody = "\nLet me recommend you this application\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + "com.phaselearning.app" + "\n\n";
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "PHASE Learning App");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share The App"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_not) {
            Intent intent = new Intent(getApplicationContext(), Notification.class);
            startActivity(intent);

        } else if (id == R.id.nav_contact) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));

        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsAndCondition.class);
            startActivity(intent);

        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(MainActivityTeacher.this, Profile.class);
            startActivity(intent);

        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    protected void onResume() {
        // Running from onResume checks the session on first display and again whenever the user
        // returns to this screen.
        loadsession();
        super.onResume();
    }
    private void loadsession (){
        // getToken can return null before Firebase has produced a token, in which case this resume
        // skips the session check.
        tkn = FirebaseInstanceId.getInstance().getToken();


        if (tkn != null && tkn.length() != 0) {

            SharedPreferences sharedPreferences = getSharedPreferences("CMPK", 0);
            String id = sharedPreferences.getString("id", "");
            String exam = sharedPreferences.getString("exam", "");
            String course = sharedPreferences.getString("cour", "");
            sharedPreferences.getString("lan", "");

            GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // Sends the stored id, exam and course with the token and the role "teacher"; any
            // field missing from "CMPK" is sent as an empty string.
            Call<TopicList> call = getDataService.session(id, tkn, exam, course, "teacher");
            call.enqueue(new Callback<TopicList>() {
                @Override
                public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                    if (response.isSuccessful()) {
                        String status = response.body().getResponse();
                        // A "logout" reply clears every "CMPK" key, including name and id, then
                        // opens Login and finishes this activity so Back cannot return to it.
                        if (status.equals("logout")){
                            SharedPreferences.Editor editor1 = getSharedPreferences("CMPK", 0).edit();
                            editor1.clear();
                            editor1.commit();
                            Intent intent = new Intent(MainActivityTeacher.this, Login.class);
                            startActivity(intent);
                            finish();
                        }else {
                            SharedPreferences.Editor editor1 = getSharedPreferences("CMPK", 0).edit();
                            // Any other reply is saved as "status"; Notification treats "payed"
                            // and "first payed" as paid and everything else as free.
                            editor1.putString("status", status);
                            editor1.commit();
                        }

                    }
                }

                @Override
                public void onFailure(Call<TopicList> call, Throwable t) {
                    // Network failures are ignored, so the last saved status stays in place.
                    call.cancel();
                }
            });
        }
    }
}
