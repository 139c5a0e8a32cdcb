/*
 * Shows an exam's name and date, and lets the user start the exam only when the date is the
 * literal text "Today". The name, date, id and ip arrive as intent extras. A date given as
 * year-month-day is reformatted for display, and the start button passes id and ip on to
 * ExamMainActivity.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExamMain extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_mainexam);
        final Button btn = (Button) findViewById(R.id.btn);
        final TextView name = (TextView) findViewById(R.id.name);
        final TextView date = (TextView) findViewById(R.id.date);
        ImageView img = (ImageView) findViewById(R.id.img);
        // Two gradients with their colours swapped: one for the name and one for the date.
        Shader nameShader = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#3F51B5"), Color.parseColor("#E91E63")}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        Shader dateShader = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#E91E63"), Color.parseColor("#3F51B5")}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        date.getPaint().setShader(dateShader);
        name.getPaint().setShader(nameShader);
        Typeface myTypeface1 = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Light.ttf");
        date.setTypeface(myTypeface1);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf");
        name.setTypeface(myTypeface);
        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        Animation fade1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
        img.startAnimation(fade);
        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_fast);
        Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        name.startAnimation(a);
        date.startAnimation(b);
        btn.startAnimation(fade1);
        // id and ip are final because the click listener below reads them, while the name and date
        // only feed the display.
        final String id = getIntent().getStringExtra("id");
        String examName = getIntent().getStringExtra("exam");
        String examDate = getIntent().getStringExtra("date");
        final String ip = getIntent().getStringExtra("ip");
        name.setText(examName);

        // Only the exact string "Today" enables the button. Any other value, including a date,
        // leaves it disabled.
        if (examDate.equals("Today")) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
            // Dates arrive as yyyy-MM-dd and are shown as a two-digit day, the full month name and
            // a four-digit year, separated by two spaces, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat requiredFormat = new SimpleDateFormat("dd  MMMM  yyyy");

            Date d = null;
            try {
                d = sdf.parse(examDate);

                String formattedDate = requiredFormat.format(d);
                examDate = formattedDate;
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }

        date.setText(examDate);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only id and ip are passed on; the exam name and date stay on this screen.
                Intent i = new Intent(ExamMain.this, ExamMainActivity.class);
                i.putExtra("id", id);
                i.putExtra("ip", ip);
                startActivity(i);
            }
        });
    }
}
