/*
 * Runs the home screen: it greets the user by time of day, shows a two-column grid of items that
 * is cached locally and refreshed from a server, and wires a navigation drawer and share actions
 * to other screens. onCreate first sends any pending payment record kept in the PAYCMPK
 * preferences and refreshes the stored user type. It then fills the grid from the LLL cache if one
 * exists, and refreshes it from the server either way. The CMPK preferences are shared state that
 * several network callbacks read and overwrite. Each time the activity resumes, loadsession
 * reports the messaging token to the server, which may clear the stored user data and send the
 * user to Login.
 */
package com.allafen.cmpk.Activity;

import android.content.Context;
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
import android.util.Log;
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
import retrofit2.Response;

/**
 * Implements the drawer's item listener itself, so onNavigationItemSelected receives taps from the
 * NavigationView registered in onCreate.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager,mCLayoutManager;
    private MyCardAdapter mAdapter;
    /**
     * Progress indicator used only by loadHome; it must be built before loadHome is first called,
     * because loadHome calls show() on it when its flag is 0.
     */
    ACProgressFlower pdialog;
    ArrayList<LanguageData> languageData = new ArrayList<>();
    ArrayList<CornerData> cornerData = new ArrayList<>();
    /**
     * Backing list of the grid adapter, filled from the LLL cache in onCreate or from the server
     * in loadHome; both places clear it in place before refilling and never reassign it.
     */
    ArrayList<SItem> subItemList = new ArrayList<>();
    ArrayList<HomeItemModel> homeList = new ArrayList<>();
    YouTubePlayerView youTubePlayerView;
    ProgressBar progressBar;
    CardView cardViewGp;
    AlertDialog dialog;
    String tkn;
    TextView tvWish,tvName,tvShare,tvToolbar;
    LinearLayout lhead,lvshare;
    private ScrollView scrollView;
    /**
     * True while the toolbar shows its scrolled style, so the scroll listener restyles views only
     * when the threshold is crossed, not on every scroll event.
     */
    private boolean scrollFlag = false;
    private AppBarLayout appBarLayout;
    ArrayList<WelcomeData> welcomeData = new ArrayList<>();
    int er = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the window may extend past the screen bounds, which lets the
            // layout draw under the system bars.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_main);
        // Both calls only start asynchronous requests and return at once; neither uses pdialog, so
        // running them before it is built is fine, unlike loadHome further down.
        loadPay();
        load();
        pdialog = new ACProgressFlower.Builder(MainActivity.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();

        // "name" feeds the greeting, and "cour" is the course code later passed to loadHome.
        SharedPreferences preferences = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        String name = preferences.getString("name", "");
        String course = preferences.getString("cour", "");

        ScrollView sc = (ScrollView)findViewById(R.id.scrollView);
        sc.scrollTo(0,0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lvshare = (LinearLayout)findViewById(R.id.share);
        cardViewGp = (CardView) findViewById(R.id.gp);

        // Opens Subject, the same screen as the nav_chat drawer item.
        cardViewGp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Subject.class);
                startActivity(intent);
            }
        });

        lhead = (LinearLayout)findViewById(R.id.head);
        tvWish = (TextView)findViewById(R.id.tv_wish);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvShare = (TextView)findViewById(R.id.text_share);
        tvToolbar = (TextView)findViewById(R.id.txt_toolbar);
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        // The four ranges cover hours 0 to 23 with no gap, e.g. hour 14 falls in 12..15 and shows
        // Good Afternoon, and hour 21 starts Good Night.
        if(timeOfDay >= 0 && timeOfDay < 12){
            tvWish.setText("Good Morning");
        }else if(timeOfDay >= 12 && timeOfDay < 16){
            tvWish.setText("Good Afternoon");
        }else if(timeOfDay >= 16 && timeOfDay < 21){
            tvWish.setText("Good Evening");
        }else if(timeOfDay >= 21 && timeOfDay < 24){
            tvWish.setText("Good Night");
        }

        lvshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building the intent or starting the chooser is caught and
                // ignored, so a failure shows nothing to the user.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "PHASE Learning App");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" +"com.phaselearning.app"+"\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "Share The App"));
                } catch(Exception e) {

                }
            }
        });

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Light.ttf");
        tvWish.setTypeface(custom_font);
        Typeface custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        tvName.setTypeface(custom_font2);
        // The gradient runs from (0,0) to (150,20) pixels; CLAMP keeps text beyond 150 pixels in
        // the second color instead of repeating the gradient.
        Shader textShader=new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#FF3C00"), Color.parseColor("#7786FF")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        tvName.getPaint().setShader(textShader);
        tvName.setText(name);

        // One shader object is shared by the name, greeting and share labels, so all three use the
        // same gradient.
        tvWish.getPaint().setShader(textShader);
        tvShare.getPaint().setShader(textShader);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's home button; syncState sets the indicator to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // The drawer header reads the keys "en" and "course", which differ from the "cour" key
        // used for the course code above.
        SharedPreferences sp = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        String userName = sp.getString("name", "");
        String examName = sp.getString("en", "");
        String courseName = sp.getString("course", "");


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        LinearLayout llhead = (LinearLayout)headerView.findViewById(R.id.header);
        TextView tvd = (TextView)headerView.findViewById(R.id.name);
        TextView textView = (TextView)headerView.findViewById(R.id.textView);
        tvd.setText(userName);
        textView.setText(examName+" - "+courseName);
        // Tapping the header opens Profile, like the nav_profile item.
        llhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Profile.class);
                startActivity(intent);
            }
        });

        //course selected
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_study_cards);
        mRecyclerView.setHasFixedSize(true);
        // Two equal columns per row.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyCardAdapter(getApplicationContext(), subItemList);
        // The LLL preferences hold the last grid list as a JSON array under "S", as written by
        // loadHome.
        SharedPreferences languages = getSharedPreferences("LLL", Context.MODE_PRIVATE);
        String list = languages.getString("S", "");
        // With no cache, loadHome runs with flag 0 and shows the progress dialog; with a cache,
        // the grid appears at once and flag 1 refreshes it without a dialog.
        if(list.length()==0) {
            loadHome(course, 0);
        }
        else {
            try {
                subItemList.clear();
                JSONArray jsonArray = new JSONArray(list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each entry must have "l" and "id"; a missing key throws JSONException, which
                    // falls to the catch and reloads with flag 0. Items added before the bad entry
                    // stay in the list until loadHome's success path clears it. The "c" field
                    // written by loadHome is not read; cour is always empty here.
                    String l = jsonObject.getString("l");
                    String id = jsonObject.getString("id");
                    String cour = "";
                    SItem sItem = new SItem(l, id, cour);
                    subItemList.add(sItem);
                }
                mRecyclerView.setAdapter(mAdapter);
                loadHome(course, 1);
            } catch (JSONException e) {
                e.printStackTrace();
                loadHome(course, 0);
            }
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        // Moves the app bar to the end of its parent's drawing order so it is drawn above its
        // sibling views.
        appBarLayout.bringToFront();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the toggle's icon with a custom drawable; the scroll listener below swaps it
        // between ic_hamburgar and ic_hamburgar_2.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                // Example: scrolling to y=150 with scrollFlag false gives the toolbar and header a
                // translucent white background, swaps the icon and shows the toolbar title;
                // returning to y=50 undoes it once. Exactly 100 counts as unscrolled.
                if (scrollY > 100) {
                    if (!scrollFlag) {
                        toolbar.setBackgroundColor( Color.parseColor("#C9FFFFFF"));
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar_2);
                        tvToolbar.setVisibility(View.VISIBLE);
                        lhead.setBackgroundColor(Color.parseColor("#C9FFFFFF"));
                        scrollFlag = true;
                    }
                } else {
                    if (scrollFlag) {
                        lhead.setBackgroundColor(Color.TRANSPARENT);
                        toolbar.setBackgroundColor( Color.TRANSPARENT);
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburgar);
                        tvToolbar.setVisibility(View.INVISIBLE);
                        scrollFlag = false;
                    }
                }
            }
        });

    }

    /**
     * Sends a payment record saved in PAYCMPK to the server together with the user id, exam and
     * course from CMPK, showing its own progress dialog while the call runs.
     */
    private void loadPay() {
        SharedPreferences payloader = getSharedPreferences("PAYCMPK",Context.MODE_PRIVATE);
        final String orderid =payloader.getString("payid","");
        // With no stored "payid", nothing is sent.
        if(orderid.length()>0) {
            String actime = payloader.getString("a1", "");
            String type = payloader.getString("ty", "");

            SharedPreferences payloader1 = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
            final String uId = payloader1.getString("id", "");
            String examl = payloader1.getString("exam", "");
            String coursel = payloader1.getString("cour", "");

            final ACProgressFlower dialog = new ACProgressFlower.Builder(MainActivity.this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();

            // Shows and logs the same values in the order they are passed to paymen below.
            Toast.makeText(this, examl + ", " + coursel + ", " + "0" + ", " + actime + ", " + uId + ", " +type+ ", " +orderid, Toast.LENGTH_SHORT).show();
            Log.i("AAAAA---", examl + ", " + coursel + ", " + "0" + ", " + actime + ", " + uId + ", " + type + ", " + orderid);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            // Arguments go in the order exam, course, the literal "0", the "a1" value, user id,
            // the "ty" value and the order id.
            Call<LanguageList> call = service.paymen(examl, coursel, "0",
                    actime, uId, type, orderid);
            call.enqueue(new retrofit2.Callback<LanguageList>() {
                @Override
                public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                    if (response.isSuccessful()) {
                        String res = response.body().getResponse();
                        // Only a "success" reply clears all of PAYCMPK, so the record is not sent
                        // again on the next onCreate, and then the session is refreshed. Any other
                        // reply leaves the record stored, so it is resent on the next onCreate.
                        if (res.equals("success")) {
                            SharedPreferences pay = getSharedPreferences("PAYCMPK", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pay.edit();
                            editor.clear();
                            editor.commit();
                            dialog.dismiss();
                            loadsession();
                        }else {
                            Toast.makeText(MainActivity.this, ""+response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<LanguageList> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(MainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                    call.cancel();
                }
            });
        }
    }

    /**
     * Asks the server about the user id stored in CMPK and saves the reply text as "utype";
     * failures are ignored and leave the old value.
     */
    private void load() {
        SharedPreferences my = getSharedPreferences("CMPK",Context.MODE_PRIVATE);
        String  uId = my.getString("id","");

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<TopicList> call = service.chec(uId);
        call.enqueue(new retrofit2.Callback<TopicList>() {
            @Override
            public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                if (response.isSuccessful()) {
                    String out = response.body().getResponse();
                    SharedPreferences payloader = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = payloader.edit();
                    editor.putString("utype", out);
                    editor.commit();
                }
            }
            @Override
            public void onFailure(Call<TopicList> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Fetches the grid items for a course code, shows them and rewrites the LLL cache; flag 0
     * means no cached list was shown, so a progress dialog covers the wait.
     */
    private void loadHome(String course_code,final int flag) {
        if(flag == 0) {
            pdialog.show();
        }
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<LanguageList> call = service.sub(course_code, "");
        call.enqueue(new retrofit2.Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                if (response.isSuccessful()) {
                    String res = response.body().getResponse();
                    // Only a "success" reply rebuilds the list; any other text leaves the grid and
                    // cache unchanged.
                    if (res.equals("success")) {
                        subItemList.clear();
                        languageData = response.body().getLanguages();
                        // Builds the same array format that onCreate reads back: one object per
                        // item with keys "l", "id" and "c".
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < languageData.size(); i++) {
                            LanguageData languageData1 = languageData.get(i);
                            String l = languageData1.getLanguage();
                            String id = languageData1.getId();
                            String cour = "";
                            SItem sItem = new SItem(l, id, cour);
                            subItemList.add(sItem);

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("l",l);
                                jsonObject.put("id",id);
                                jsonObject.put("c",cour);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jsonArray.put(jsonObject);
                        }

                        SharedPreferences cache = getSharedPreferences("LLL", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = cache.edit();
                        // clear() wipes every key in LLL, so only "S" remains after the commit.
                        editor.clear();
                        editor.putString("S",jsonArray.toString());
                        editor.commit();
                        // Setting the adapter again binds the refilled subItemList, which is the
                        // list the adapter was created with.
                        mRecyclerView.setAdapter(mAdapter);
                        pdialog.dismiss();
                    }
                    // Reached for every successful HTTP response, so a reply other than "success"
                    // also closes the dialog, with no message.
                    pdialog.dismiss();

                } else {
                    pdialog.dismiss();
                    Toast.makeText(MainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                pdialog.dismiss();
                Toast.makeText(MainActivity.this, "Try Again later", Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action_settings item opens Notification, the same screen as the nav_not drawer item.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), Notification.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_anali) {
            Intent intent = new Intent(getApplicationContext(), Analisis.class);
            startActivity(intent);
        } else if (id == R.id.nav_chat) {
            Intent intent = new Intent(getApplicationContext(), Subject.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            // As with the share row on the home screen, any exception here is swallowed silently.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "CMPK Academy");
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" +"com.phaselearning.app"+"\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Share The App"));
            } catch(Exception e) {

            }
        }else if (id == R.id.nav_not) {
            Intent intent = new Intent(getApplicationContext(), Notification.class);
            startActivity(intent);
        }else if (id == R.id.nav_rank) {
            Intent intent = new Intent(getApplicationContext(), Rank.class);
            startActivity(intent);
        }else if (id == R.id.nav_enot) {
            Intent intent = new Intent(getApplicationContext(), ExamNotification.class);
            startActivity(intent);
        }else if (id == R.id.nav_contact) {
            Intent intent = new Intent(getApplicationContext(), ContactUs.class);
            startActivity(intent);
        }else if (id == R.id.nav_sub) {
            Intent intent = new Intent(getApplicationContext(), Subscription.class);
            startActivity(intent);
        }else if (id == R.id.nav_terms) {
            Intent intent = new Intent(getApplicationContext(), TermsAndCondition.class);
            startActivity(intent);
        }else if (id == R.id.nav_profile) {
            Intent intent = new Intent(MainActivity.this, Profile.class);
            startActivity(intent);
        }
        // The drawer closes after any item, including unmatched ids, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate, so the session check
        // happens on each return to this screen.
        loadsession();
        super.onResume();
    }

    /**
     * Sends the messaging token with the id, exam, course and language stored in CMPK, and acts on
     * the server's verdict.
     */
    private void loadsession() {
        tkn = FirebaseInstanceId.getInstance().getToken();
        // With no token available yet, no session call is made.
        if(tkn!=null && tkn.length()!=0) {
            SharedPreferences shared = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
            String id = shared.getString("id","");
            String exam = shared.getString("exam","");
            String course = shared.getString("cour","");
            String lan = shared.getString("lan","");

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
            Call<TopicList> call = service.session(id,tkn,exam,course,lan);
            call.enqueue(new retrofit2.Callback<TopicList>() {
                @Override
                public void onResponse(Call<TopicList> call, Response<TopicList> response) {
                    if (response.isSuccessful()) {
                        String res = response.body().getResponse();
                        // A "logout" reply clears every CMPK key, including the user id and name,
                        // then opens Login and finishes this activity so Back cannot return to it.
                        if (res.equals("logout")) {
                            Toast.makeText(MainActivity.this, "Your mobile number is registered with another device", Toast.LENGTH_SHORT).show();
                            SharedPreferences pay = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pay.edit();
                            editor1.clear();
                            editor1.commit();

                            Intent intent = new Intent(MainActivity.this, Login.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // Any other reply is stored as "status", together with the "upi" and
                            // "account" values from the same response.
                            SharedPreferences pay = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pay.edit();
                            editor1.putString("status", res);
                            editor1.putString("upi", response.body().getUpi());
                            editor1.putString("account", response.body().getAccount());
                            editor1.commit();
                        }
                    }
                }
                @Override
                public void onFailure(Call<TopicList> call, Throwable t) {
                    call.cancel();
                }
            });
        }
    }
}
