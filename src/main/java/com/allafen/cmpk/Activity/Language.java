/*
 * Lets the user pick a language for a chosen exam syllabus, stores the choice and registers it
 * with the server before opening MainActivity. onCreate reads the exam, syllabus and ids from the
 * launching intent and calls load, which asks the server for the languages of syllabus s_id. If
 * exactly one language comes back, it is chosen without asking; otherwise the list is shown and a
 * tap makes the choice. Both paths write the same keys into the "CMPK" preferences, including the
 * "exam" and "cour" keys that ExamNotification later reads, and then call loads.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.allafen.cmpk.Model.LanguageData;
import com.allafen.cmpk.Model.LanguageList;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.LaguageAdapter;
import com.allafen.cmpk.utils.ACProgressFlower;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.OnExamItemClickListener;
import com.allafen.cmpk.utils.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Language extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ArrayList<LanguageData> languageData =new ArrayList<>();
    private LaguageAdapter mAdapter;
    TextView tv;
    /**
     * These are copied from intent extras in onCreate and reused by both requests and the saved
     * preferences; any missing extra stays null.
     */
    String exmid,en,s_id,syllabus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds so content can
            // sit under the system bars; it is set only on Lollipop and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_language);
        en=getIntent().getStringExtra("en");
        s_id=getIntent().getStringExtra("s_id");
        exmid=getIntent().getStringExtra("exam");
        syllabus=getIntent().getStringExtra("syllabus");
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler);
        tv=findViewById(R.id.tv);
        Typeface typeface=Typeface.createFromAsset(getAssets(), "fonts/Quicksand-Bold.otf");
        tv.setTypeface(typeface);
        // The label stays hidden until load knows whether the user must choose from a list.
        tv.setVisibility(View.GONE);
        load();
    }

    private void load() {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(Language.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<LanguageList> call = service.language(s_id);
        call.enqueue(new Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                if (response.isSuccessful()){
                    if (response.body().getResponse().equals("success")){
                        languageData=response.body().getLanguages();
                        // A response with one entry is saved and sent straight to loads. Zero or
                        // two entries fall to the else branch, and zero shows an empty list with
                        // the label.
                        if (languageData.size()==1){
                            tv.setVisibility(View.GONE);
                            // This local variable shadows the field of the same name, so the field
                            // is reached through Language.this.
                            LanguageData languageData = Language.this.languageData.get(0);
                            SharedPreferences shdw=getSharedPreferences("CMPK",MODE_PRIVATE);
                            SharedPreferences.Editor editor=shdw.edit();
                            editor.putString("exam",exmid);
                            editor.putString("en",en);
                            // "cour" holds the language id and "course" holds its display name;
                            // each choice resets "lan" to "0" and "language" to empty.
                            editor.putString("cour",languageData.getId());
                            editor.putString("syllabus",syllabus);
                            editor.putString("syllabus_id",s_id);
                            editor.putString("course",languageData.getLanguage());
                            editor.putString("lan","0");
                            editor.putString("language","");
                            // commit writes synchronously, so the keys are stored before loads
                            // reads from the same preferences file.
                            editor.commit();
                            editor.commit();
                            loads(exmid,languageData.getId());
                        }else {
                            tv.setVisibility(View.VISIBLE);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Language.this);
                            mRecyclerView.setLayoutManager(linearLayoutManager);
                            mRecyclerView.setHasFixedSize(true);
                            mAdapter = new LaguageAdapter(getApplicationContext(), languageData);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.OnExamItemClickListener(new OnExamItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position, String cour, String s) {
                                    SharedPreferences shdw=getSharedPreferences("CMPK",MODE_PRIVATE);
                                    SharedPreferences.Editor editor=shdw.edit();
                                    editor.putString("exam",exmid);
                                    editor.putString("en",en);
                                    editor.putString("cour",cour);
                                    editor.putString("syllabus",syllabus);
                                    editor.putString("syllabus_id",s_id);
                                    editor.putString("course",s);
                                    editor.putString("lan","0");
                                    editor.putString("language","");
                                    editor.commit();
                                    editor.commit();
                                    loads(exmid,cour);

                                }
                            });
                        }

                        }
                        // This runs after any HTTP success, including a body whose response is not
                        // "success"; in that case the dialog closes with no toast and no list.
                        dialog.dismiss();
                    } else {
                        // A non-success HTTP status gets a toast and leaves the screen unchanged.
                        Toast.makeText(Language.this, "Try Again later", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                Toast.makeText(Language.this, "Try Again later", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                call.cancel();
            }
        });

    }

    /**
     * Sends the user id, exam e, language o and the syllabus id to the server; this four-argument
     * language call reuses the LanguageList response type, but its body is never read.
     */
    private void loads(String e, String o) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(Language.this)
                .direction(100)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        SharedPreferences shdw=getSharedPreferences("CMPK",MODE_PRIVATE);
        String id = shdw.getString("id", "");
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<LanguageList> call=service.language(id,e,o,s_id);
        call.enqueue(new Callback<LanguageList>() {
            @Override
            public void onResponse(Call<LanguageList> call, Response<LanguageList> response) {
                if (response.isSuccessful()){
                    // Any successful HTTP status, whatever the body says, clears every entry in
                    // the "LLL" preferences before MainActivity starts.
                    SharedPreferences prefs=getSharedPreferences("LLL",MODE_PRIVATE);
                    SharedPreferences.Editor edit=prefs.edit();
                    edit.clear();
                    edit.commit();
                    Intent in=new Intent(Language.this, MainActivity.class);
                    // Finishing first removes this screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                    startActivity(in);
                    dialog.dismiss();
                } else {
                    Toast.makeText(Language.this, "Try Again later", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<LanguageList> call, Throwable t) {
                // The values already written to "CMPK" stay in place, and in the list case another
                // tap retries the request.
                Toast.makeText(Language.this, "Try Again later", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                call.cancel();
            }
        });
    }
}
