/*
 * Lists the subjects cached as a JSON array string under key "S" in the "LLL" preferences, one row
 * per array object, and closes on Up.
 */
package com.allafen.cmpk.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.allafen.cmpk.Model.SItem;
import com.allafen.cmpk.R;
import com.allafen.cmpk.adapters.SubjectAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SubjectAdapter mAdapter;
    ArrayList<SItem> subItemList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Select Subject");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single vertical column.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is built over subItemList before the list is filled, and it is attached to
        // the RecyclerView only after the whole array has parsed.
        mAdapter = new SubjectAdapter(getApplicationContext(), subItemList);
        SharedPreferences sharedPreferences                     = getSharedPreferences("LLL", MODE_PRIVATE);
        String data                                             =sharedPreferences.getString("S","");
        // An empty string means nothing is cached, so only a "no data" toast is shown and no
        // adapter is set.
        if(data.length()!=0) {
            try {
                subItemList.clear();
                JSONArray jsonArray = new JSONArray(data);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each element needs the string fields "l", "id" and "c", so
                    // {"l":"X","id":"3","c":"Y"} becomes SItem("X","3","Y"). A missing field
                    // throws JSONException, which leaves earlier items in the list and no adapter
                    // attached.
                    JSONObject object = jsonArray.getJSONObject(j);
                    String label = object.getString("l");
                    String id = object.getString("id");
                    String cat = object.getString("c");
                    subItemList.add(new SItem(label, id, cat));
                }
                mRecyclerView.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this,"no data",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Up closes this screen rather than opening a parent activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


}
