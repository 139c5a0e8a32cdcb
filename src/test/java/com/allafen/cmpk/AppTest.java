package com.allafen.cmpk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allafen.cmpk.Model.TopicList;
import com.allafen.cmpk.utils.GetDataService;
import com.allafen.cmpk.utils.RetrofitClientInstance;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host part shared by the tests: a fresh stand-in server per test, the app pointed at it, the
 * native library folder a device would set, and waiting for server replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class AppTest {
    protected StandInServer server;
    private HttpServer failing;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("cmpk.api", "http://127.0.0.1:" + server.getPort() + "/");
        File libs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lib");
        libs.mkdirs();
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libs.getPath();
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** Points the app at a server that answers every call with the given HTTP status. */
    protected void serverAnswers(int status) throws Exception {
        serverAnswers(status, null);
    }

    /** The same, with the given JSON body (none if null). */
    protected void serverAnswers(int status, String body) throws Exception {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] out = body == null ? null : body.getBytes("UTF-8");
            ex.sendResponseHeaders(status, out == null ? -1 : out.length);
            if (out != null) ex.getResponseBody().write(out);
            ex.close();
        });
        failing.start();
        System.setProperty("cmpk.api", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** True while the latest dialog (e.g. a screen's progress dialog) is on screen. */
    protected static boolean dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    protected static GetDataService api() {
        return RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CMPK", 0);
    }

    /** Signs a known student in on this device the way Login's "user exist" answer does. */
    protected static TopicList student(String mob) throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        TopicList user = api().check(mob, token).execute().body();
        api().update(mob, token).execute();
        prefs().edit().clear().putString("id", user.getId()).putString("mob", mob)
                .putString("name", user.getName()).putString("adr", user.getAddress())
                .putString("email", user.getMail()).putString("exam", user.getEid())
                .putString("en", user.getExam()).putString("cour", user.getCid())
                .putString("course", user.getCourse()).putString("type", "student")
                .putString("lan", "0").putString("language", "").commit();
        return user;
    }

    /** Runs the main looper, with time for server replies, until the condition holds (bounded). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("condition not reached", condition.call());
    }

    /** True when no request of the app is waiting for its reply (replies are then queued on the main looper). */
    protected static boolean repliesIn() {
        return ((okhttp3.OkHttpClient) RetrofitClientInstance.getRetrofitInstance().callFactory()).dispatcher().runningCallsCount() == 0;
    }

    /** Lets the app run for the given time on its main looper (delays, animations, replies). */
    protected static void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static Intent extras(String... keyValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    /** The screen the activity started last, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
