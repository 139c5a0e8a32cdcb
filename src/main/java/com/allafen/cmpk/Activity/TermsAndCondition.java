/*
 * Shows a static terms screen: it keeps the window out of screenshots, sets a bundled font on both
 * texts, paints the first text with a gradient, and animates the texts and the image as the screen
 * opens.
 */
package com.allafen.cmpk.Activity;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.R;

public class TermsAndCondition extends AppCompatActivity {
    TextView tv1,tv2;
    ImageView img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_terms_and_condition);

        tv1=(TextView)findViewById(R.id.tv1);
        tv2=(TextView)findViewById(R.id.tv2);
        img=(ImageView)findViewById(R.id.img);
        String fontPath = "fonts/Sansation-Regular.ttf";
        // createFromAsset throws a RuntimeException if the font file is missing from assets.
        Typeface myFont = Typeface.createFromAsset(getAssets(), fontPath);
        tv1.setTypeface(myFont);
        tv2.setTypeface(myFont);
        // The gradient runs from (0,0) to (150,20) in text pixels, from the first color to the
        // second. With CLAMP, every pixel past x 150 keeps the end color, so the rest of a longer
        // title is solid.
        Shader textShader = new LinearGradient(0, 0, 150, 20,
                new int[]{Color.parseColor("#E91E63"),Color.parseColor("#3F51B5")},new float[]{0, 1}, Shader.TileMode.CLAMP);
        tv1.getPaint().setShader(textShader);
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fast_fade_in);
        tv1.startAnimation(slideIn);
        // One fadeIn instance drives both the image and tv2, so they fade in together.
        img.startAnimation(fadeIn);
        tv2.startAnimation(fadeIn);

    }
}
