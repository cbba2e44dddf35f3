package com.zalviren.familytree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalviren.familytree.activities.TreeActivity;
import com.zalviren.familytree.login.LoginActivity;
import com.zalviren.familytree.utils.SharedPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Before
    public void freshInstall() {
        FacebookSdk.setExecutor(FACEBOOK_THREADS);
        api = ApiServer.get();
        api.reset();
        FirebaseDatabase.resetForTests();
        app = RuntimeEnvironment.getApplication();
        // what the last test's screens still had under way ends under that test's session
        long settled = System.currentTimeMillis() + 300;
        waitUntil("the last test's work", () -> System.currentTimeMillis() > settled);
        // SharedPref keeps its preferences object in a static field across tests, and the Facebook
        // and Firebase Auth sessions live in static state too
        SharedPref.getInstance().clearAllData();
        LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (background work runs on its own threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The value stored at a path of the Firebase stand-in, as plain maps and values. */
    protected static Object firebaseValue(String path) {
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
