/*
 * Shows a contact screen that offers a phone call or an email, styled with a custom font, gradient
 * text and entry animations. onCreate reads the saved exam name to pick which email address to
 * show, asks for the CALL_PHONE permission straight away, and wires the click handlers. The call
 * row reveals a panel with two call buttons; each one hides the panel and passes its number to
 * loadCall, which asks for confirmation and places the call only if the permission is held at that
 * moment. The mail row sends the address shown in tve to an email chooser.
 */
package com.allafen.cmpk.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allafen.cmpk.R;

public class ContactUs extends AppCompatActivity {
    TextView tv1, tv2, tv3;
    LinearLayout call, email;
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen edges, behind the system
        // bars, and is applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setContentView(R.layout.activity_contactus);

        // Reads key en from the private CMPK preferences. The empty default keeps the comparisons
        // below away from null and sends a missing value to the second address.
        SharedPreferences tab = getSharedPreferences("CMPK", MODE_PRIVATE);
        String examName = tab.getString("en", "");
        // Request code 1 is the one onRequestPermissionsResult matches. The system prompt appears
        // when the screen opens, before any call button is pressed.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE},
                1);
        call = (LinearLayout) findViewById(R.id.call);
        email = (LinearLayout) findViewById(R.id.mail);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        img = (ImageView) findViewById(R.id.img);
        final TextView tvp = (TextView) findViewById(R.id.tvp);
        final TextView tve = (TextView) findViewById(R.id.tve);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Regular.ttf");
        tv1.setTypeface(myTypeface);
        tv2.setTypeface(myTypeface);
        tv3.setTypeface(myTypeface);

        TextView t1 = (TextView) findViewById(R.id.t1);
        TextView t2 = (TextView) findViewById(R.id.t2);
        t1.setTypeface(myTypeface);

        t2.setTypeface(myTypeface);
        // Gradient from the first colour at x=0 to the second at x=150 over 20px; CLAMP holds the
        // end colour beyond that, so any text past 150px stays the second colour.
        Shader myShader = new LinearGradient(0, 0, 150, 20, new int[]{Color.parseColor("#E91E63"), Color.parseColor("#3F51B5")}, new float[]{0, 1}, Shader.TileMode.CLAMP);

        tv1.getPaint().setShader(myShader);
        tv2.getPaint().setShader(myShader);
        tv3.getPaint().setShader(myShader);
        tvp.getPaint().setShader(myShader);
        tve.getPaint().setShader(myShader);
        // Exact, case-sensitive match: only "Plus Two" or "Plus One" get the first address, and
        // any other value, including the empty default, gets the second.
        if (examName.equals("Plus Two") || examName.equals("Plus One")) {
            tve.setText("senior@academy.example");
        } else {
            tve.setText("primary@academy.example");

        }



        // Load the animations
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        Animation slideInSlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_slow);
        Animation slideInVerySlow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_very_slow);
        Animation fade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // Start animations
        tv1.startAnimation(slideIn);
        // Each heading slides in more slowly than the one before, and tvp and tve reuse tv3's
        // slowest slide.
        tv2.startAnimation(slideInSlow);
        tv3.startAnimation(slideInVerySlow);
        tvp.startAnimation(slideInVerySlow);
        tve.startAnimation(slideInVerySlow);
        img.startAnimation(fade);
        call.startAnimation(fade);
        email.startAnimation(fade);


        // lv is the panel holding cal1 and cal2. The call row shows it, and tapping the panel or
        // either button hides it again.
        final LinearLayout lv = (LinearLayout) findViewById(R.id.lv);
        final CardView card = (CardView) findViewById(R.id.card);
        final Button cal1 = (Button) findViewById(R.id.cal1);
        final Button cal2 = (Button) findViewById(R.id.cal2);
        lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv.setVisibility(View.GONE);
            }
        });
        // Even an empty listener makes the card clickable, so taps on it are consumed by the card
        // itself.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both buttons hide the panel before the dialog opens, so answering No returns to the
        // plain contact screen.
        cal1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv.setVisibility(View.GONE);
                loadCall("+910000000001");

            }
        });
        cal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv.setVisibility(View.GONE);
                loadCall("+910000000002");

            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv.setVisibility(View.VISIBLE);

            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is read back from tve rather than worked out again, so the email
                // goes to the address on screen.
                final String mailto = tve.getText().toString();
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{mailto});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "");
                // message/rfc822 limits the chooser to apps that handle email messages, and the
                // subject and body start empty.
                emailIntent.setType("message/rfc822");

                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
        });
    }

    /**
     * The permission is checked when Yes is pressed, not when the dialog opens, so a grant made
     * after the request in onCreate still counts. If the permission is missing, the dialog just
     * closes and no call is made.
     */
    private void loadCall(final String phone) {
        final AlertDialog alertDialog = new AlertDialog.Builder(ContactUs.this).create();
        alertDialog.setTitle("Call !!!");
        alertDialog.setMessage("Are you sure want to Call ");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ContactUs.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // ACTION_CALL dials at once, without the dialer's own confirmation, and
                        // this is why it needs CALL_PHONE.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);


                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Nothing is stored from the result, because loadCall checks the permission again before
        // each call.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
            }
        }
    }
}
