package com.zalviren.familytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Each test starts from a fresh install: an empty API stand-in and Firebase tree, no stored
 * preferences, and the permissions the app asks for granted. Helpers drive the app as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * At each start Facebook's SDK waits, on a thread of its executor, for Google's advertising-id
     * service, which this host doesn't have; these threads keep it off the app's AsyncTask pool.
     */
    private static final Executor FACEBOOK_THREADS = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "facebook-sdk");
        thread.setDaemon(true);
        return thread;
    });

    protected ApiServer api;
    protected Application app;

    /** The app's activities not yet destroyed, newest last, with how far each has come: 1 created, 2 started, 3 resumed. */
    private final Map<Activity, Integer> openActivities = new LinkedHashMap<>();

    @Before
    public void freshInstall() {
        FacebookSdk.setExecutor(FACEBOOK_THREADS);
        api = ApiServer.get();
        api.reset();
        FirebaseDatabase.resetForTests();
        app = RuntimeEnvironment.getApplication();
        // what the last test's screens still had under way ends under that test's session
        letPendingWorkEnd();
        // SharedPref keeps its preferences object in a static field across tests, and the Facebook
        // and Firebase Auth sessions live in static state too
        SharedPref.getInstance().clearAllData();
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        app.registerActivityLifecycleCallbacks(new ActivityStates());
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user leaves the app: its screens close, newest first, as Android closes a task. */
    @After
    public void closeTheApp() {
        letPendingWorkEnd();
        List<Activity> open = new ArrayList<>(openActivities.keySet());
        Collections.reverse(open);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : open) {
            if (openActivities.get(activity) == 3) android.callActivityOnPause(activity);
            if (openActivities.get(activity) >= 2) android.callActivityOnStop(activity);
            android.callActivityOnDestroy(activity);
            View window = activity.getWindow().peekDecorView();
            if (window != null && window.isAttachedToWindow()) activity.getWindowManager().removeViewImmediate(window);
        }
    }

    private final class ActivityStates implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            openActivities.put(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            openActivities.put(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            openActivities.put(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            openActivities.put(activity, 2);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            openActivities.put(activity, 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            openActivities.remove(activity);
        }
    }

    /** Runs the main looper for a short while, so that what the app has under way ends. */
    public static void letPendingWorkEnd() {
        long settled = System.currentTimeMillis() + 300;
        waitUntil("the app's pending work", () -> System.currentTimeMillis() > settled);
    }

    /** Runs the main looper until the condition holds (background work runs on its own threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, Duration.ZERO, condition);
    }

    /**
     * Waits until the AsyncTasks started so far (they run one after another) have delivered their
     * results, e.g. a list's request for its next page.
     */
    @SuppressWarnings("deprecation")
    public static void letQueuedTasksEnd() {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitUntil("the background tasks started so far", () -> done[0]);
    }

    /** Runs the main looper's delayed tasks (postDelayed) that are due within the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of a TextView, looked up in a screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a TextView, looked up in a row or another view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The same, with the main looper's clock moving on by this step each round (animations, delayed posts). */
    public static void waitUntil(String what, Duration clockStep, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The value stored at a path of the Firebase stand-in once pending events ran, as plain maps and values. */
    protected static Object firebaseValue(String path) {
        shadowOf(Looper.getMainLooper()).idle();
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                read[0] = true;
            }
        });
        waitUntil("a read of " + path, () -> read[0]);
        return value[0];
    }

    /**
     * A call to the API stand-in as another device (or the other user's phone) makes it: a JSON
     * body, or none; returns the whole reply.
     */
    public static JsonObject apiCall(String method, String path, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.get().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(in.next()).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A POST to the stand-in that must succeed. */
    public static JsonObject apiOk(String path, JsonObject body) {
        JsonObject reply = apiCall("POST", path, body);
        assertEquals(path + ": " + reply, 200, reply.get("status").getAsInt());
        return reply;
    }

    /** A JSON object of these names and values. */
    public static JsonObject json(String... namesAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) o.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        return o;
    }

    /** The api token an e-mail login on the stand-in gives. */
    public static String apiToken(String email, String password) {
        return apiOk("user/login", json("email", email, "password", password, "account_typeid", "3"))
                .getAsJsonArray("result").get(0).getAsJsonObject().get("api_token").getAsString();
    }

    /** On the stand-in, one user asks another for friendship and the other accepts. */
    public static void befriendOnServer(String fromToken, String toToken, String toUserId) {
        apiOk("newaddfriend", json("api_token", fromToken, "userid", toUserId));
        String request = apiOk("getallfriendrequests", json("api_token", toToken)).getAsJsonArray("result")
                .get(0).getAsJsonObject().get("friend_requestid").getAsString();
        apiOk("respondrequest", json("api_token", toToken, "requestid", request, "respondstatusid", "2"));
    }

    /** Creates, starts and resumes the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for the activity to start another one and starts that one. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                        && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().equals(expected.getName()));
        return launch(next[0]);
    }

    /** Types into the login screen's e-mail fields and taps the login button. */
    protected static void submitLogin(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        login.findViewById(R.id.loginIv).performClick();
    }

    /** A registered user (on the API stand-in) who logs in through the app's login screen. */
    protected TreeActivity loginAs(String email, String password) {
        if (api.userId(email) == null) api.addUser(email, password, "Ana", "Ruiz");
        LoginActivity login = launch(LoginActivity.class);
        submitLogin(login, email, password);
        return follow(login, TreeActivity.class);
    }

    /** The launcher intent, resolved through the manifest as the home screen does. */
    protected Intent launcherIntent() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a launcher activity in the manifest", intent);
        ComponentName component = intent.getComponent();
        assertNotNull(component);
        return intent;
    }
}
