// Stand-in for the Firebase instance-id SDK (push tokens): one random token per install, kept in
// the app's own SharedPreferences. The app never hands this SDK a Context, so the application is
// looked up the way framework-level code can (ActivityThread.currentApplication); if that is not
// available the token lives for the process only.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token != null) {
            return token;
        }
        SharedPreferences prefs = null;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                prefs = app.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
                token = prefs.getString("token", null);
            }
        } catch (Exception e) {
            // no application reachable: keep the token in memory
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (prefs != null) {
                prefs.edit().putString("token", token).apply();
            }
        }
        return token;
    }
}
