package ug.shulex.mobile;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Database.shulexDatabase;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests, as Android and a user would do it: the backend stand-in on this
 * machine, the app's server setting pointed at it, the permissions granted, Picasso's provider
 * started; process-wide singletons start empty for each test as in a fresh process.
 */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** Fresh process state, backend running, permissions granted; returns the backend. */
    public static BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        setPref("server_url", server.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShoppingCart.getInstance().getBooks().clear();
        Field db = shulexDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        db.set(null, null);
        return server;
    }

    /** The prefs a successful sign-in of the seed's demo account (id 1) leaves behind. */
    public static void signIn() {
        setPref("email", "student@example.com");
        setPref("token", "test-token");
        setPref("name", "Demo Student");
        setPref("id", "1");
    }

    public static void setPref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
