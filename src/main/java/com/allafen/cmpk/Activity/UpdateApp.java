/*
 * Shows a full-screen, untitled screen with a gradient-painted heading, and opens the address
 * passed in the "ur" extra when the button is tapped. The back key is swallowed, so the button is
 * the only way forward from here.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allafen.cmpk.R;

public class UpdateApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because the framework
        // refuses window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_update_app);

        TextView tv1=(TextView)findViewById(R.id.tv);

        Button btn=(Button)findViewById(R.id.btn);
        String url=getIntent().getStringExtra("ur");


        // The gradient spans (0,0) to (150,20) in the text's pixel space, and CLAMP repeats the
        // end colours past that span, so longer text keeps the last colour.
        Shader textShader=new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#FF5722"),
                        Color.parseColor("#DD4515")},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv1.getPaint().setShader(textShader);


        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectStore(url);
            }
        });


    }

    private void redirectStore(String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The empty body without super means back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
