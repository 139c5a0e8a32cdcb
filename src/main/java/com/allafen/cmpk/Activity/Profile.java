/*
 * Shows the signed-in user's profile from the "CMPK" preferences as a header plus a list of
 * label/value rows that ends with a Signout row. Any item click reported by ProfileAdapter
 * finishes this screen and opens Login, and the up button just finishes it.
 */
package com.allafen.cmpk.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allafen.cmpk.Model.ProfileModel;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.ProfileAdapter;
import com.allafen.cmpk.utils.OnItemClickListener;

import java.util.ArrayList;

public class Profile extends AppCompatActivity {
    ArrayList<ProfileModel> dataModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the window may lay out past the screen edges, under the system
            // bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Empty title, so the toolbar shows only the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        SharedPreferences pref = getSharedPreferences("CMPK", Context.MODE_PRIVATE);
        // Each missing key reads as "", so an absent profile gives blank rows rather than a crash.
        String mo = pref.getString("mob","");
        String na = pref.getString("name","");
        String adr = pref.getString("adr","");
        String em = pref.getString("email","");
        String type = pref.getString("type","");
        TextView name = (TextView)findViewById(R.id.name);
        TextView cor = (TextView)findViewById(R.id.cou);
        name.setText(na);
        // The header's second line shows the "en" value, which is not repeated in the list.
        cor.setText(pref.getString("en",""));
        dataModel.add(new ProfileModel("Name",na));
        dataModel.add(new ProfileModel("Mobile",mo));
        // For a "teacher" account the Email and Address rows show the word "teacher" instead of
        // the stored email and address.
        if(type.equals("teacher")){
            dataModel.add(new ProfileModel("Email","teacher"));
            dataModel.add(new ProfileModel("Address","teacher"));
        }
        else {
            dataModel.add(new ProfileModel("Email",em));
            dataModel.add(new ProfileModel("Address",adr));
        }
        dataModel.add(new ProfileModel("Signout","Signout"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Rows in order: Name, Mobile, Email, Address, Signout.
        ProfileAdapter mAdapter = new ProfileAdapter(getApplicationContext(), dataModel);
        recyclerView.setAdapter(mAdapter);
        mAdapter.OnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String datas) {
                // The listener ignores position and datas, so whichever row the adapter reports
                // opens Login; finish() takes this screen off the back stack.
                Intent myIntent = new Intent(Profile.this, Login.class);
                finish();
                startActivity(myIntent);
            }
        });
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
