/*
 * Shows the result of a payment passed in the "sts" extra as an icon, a message and a colour. Its
 * button closes the screen and returns to the caller.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allafen.cmpk.R;

public class UpiPayment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_payment);

        TextView tv=(TextView)findViewById(R.id.tv);
        Button btn=(Button)findViewById(R.id.btn);
        ImageView img=(ImageView)findViewById(R.id.img);


        Intent intent=getIntent();

        String m=intent.getStringExtra("sts");

        // Only the exact string "success" counts as success; any other value, including a
        // different letter case, shows the failure state.
        if(m.equals("success")){
            img.setBackgroundResource(R.drawable.ic_success);
            tv.setText("Payment Success");
            tv.setTextColor(Color.parseColor("#00AA00"));
        }else{
            img.setBackgroundResource(R.drawable.ic_close);
            tv.setText("Payment Failed");
            tv.setTextColor(Color.parseColor("#E23A4D"));
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });





    }
}
