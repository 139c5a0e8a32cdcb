/*
 * Shows a splash screen, then routes the user after a short delay, based on login data stored in
 * the "CMPK" preferences and an optional "tag" intent extra. In parallel it fetches a remote
 * config value holding the latest version code. If that value is higher than the installed one,
 * checkForUpdate opens UpdateApp and sets updateRequired, which the delayed routing checks before
 * it moves on. The fetch and the delay run independently, so the update check blocks routing only
 * when the fetch completes before the delay ends.
 */
package com.allafen.cmpk.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.allafen.cmpk.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity{

    /**
     * 0 lets the delayed routing go ahead; checkForUpdate sets it to 1 to stop routing.
     */
    int updateRequired=0;
    /**
     * Holds the "tag" intent extra, replaced by "" when it is absent so later equals checks need
     * no null test.
     */
    String tag;
    long delayMillis;
    /** Remote config key holding the latest published version code */
    public static final String VERSION_CODE_KEY = "update_current_version";

    private FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private HashMap<String,Object>firebaseDefaultMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        // Must come before setContentView, because the window accepts no feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // Lets the layout draw behind the system bars, so with the transparent status bar the
            // splash fills the whole screen.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_splash);
        firebaseDefaultMap = new HashMap<>();
        // The installed version code is the default, so a missing or unfetched remote value gives
        // newCode == currentCode and no update is forced.
        firebaseDefaultMap.put(VERSION_CODE_KEY, getCurrentVersionCode());
        mFirebaseRemoteConfig.setDefaults(firebaseDefaultMap);
        mFirebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // On a failed fetch nothing is activated and no update check runs, so routing goes
                // ahead as normal.
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                    checkForUpdate();
                }
            }
        });
        tag=getIntent().getStringExtra("tag");
        // Without a tag the splash waits 1500 ms; with a tag it waits only 100 ms before routing.
        if(tag==null){
            delayMillis=1500;
            tag="";
        }else{
            delayMillis=100;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Routing works like this: no stored id goes to WelcomeActivity. An id with no
                // course goes to PublicChat when a tag is present; otherwise it goes to
                // MainActivityTeacher for type "teacher" and to SelectExam for any other type. An
                // id with a course goes to PublicChat when a tag is present, otherwise to
                // MainActivity.
                if(updateRequired==0) {
                    SharedPreferences preferences = getSharedPreferences("CMPK", MODE_PRIVATE);
                    String id = preferences.getString("id", "");
                    if (id.length() == 0) {
                        Intent nextScreen = new Intent(SplashActivity.this, WelcomeActivity.class);
                        startActivity(nextScreen);
                        finish();
                    } else {
                        String exam_name = preferences.getString("course", "");
                        if (exam_name.length() == 0) {
                            String type = preferences.getString("type", "");
                            if (type.equals("teacher")) {
                                if(!tag.equals("")) {
                                    Intent intent = new Intent(SplashActivity.this, PublicChat.class);
                                    intent.putExtra("id", "TAG");
                                    intent.putExtra("tag", tag);
                                    // finish() only marks the activity to close, so startActivity
                                    // below still runs and the splash drops off the back stack.
                                    killActivity();
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(SplashActivity.this, MainActivityTeacher.class);
                                    killActivity();
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(SplashActivity.this, SelectExam.class);
                                killActivity();
                                startActivity(intent);
                            }
                        } else {
                            if(!tag.equals("")) {
                                Intent intent = new Intent(SplashActivity.this, PublicChat.class);
                                intent.putExtra("id", "TAG");
                                intent.putExtra("tag", tag);
                                killActivity();
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                killActivity();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        },delayMillis);
    }
    private void killActivity() {
        finish();
    }

    private void checkForUpdate() {
        // Casting to int truncates the remote double. With installed code 11, a remote 12.9
        // becomes 12 and an update is required, while 11.9 becomes 11 and none is.
        double latestAppVersion = mFirebaseRemoteConfig.getDouble(VERSION_CODE_KEY);
                int newCode = (int) latestAppVersion;
                int currentCode = getCurrentVersionCode();
                if ( newCode > currentCode) {
                    // The flag is set before the update screen opens, so the delayed routing stops
                    // if it has not run yet.
                    updateRequired=1;
                    Intent intent=new Intent(getApplicationContext(), UpdateApp.class);
                    intent.putExtra("ur","https://play.google.com/store/apps/details?id=com.example.app");
                    startActivity(intent);
                }
    }

    /**
     * Reads the installed versionCode from PackageManager. It returns -1 if the app's own package
     * is not found, and then any non-negative remote code counts as newer.
     */
    private int getCurrentVersionCode() {
        try {
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  -1 ;
    }
}
