package ug.shulex.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import ug.shulex.mobile.Common.CustomMediaController;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Database.shulexDatabase;
import ug.shulex.mobile.models.Book;

import static org.junit.Assert.assertEquals;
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

    /** Points the app's server setting at a local port nothing listens on (server unreachable). */
    public static void pointAtClosedPort() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        setPref("server_url", "http://127.0.0.1:" + port);
    }

    /** The body of a GET of this URL. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A book as the shelf hands it on: from the content list of its type, parsed with Gson. */
    public static Book shelfBook(String type, int id) throws Exception {
        for (Book b : new Gson().fromJson(get(server.getBaseUrl() + "/api/content?" + type + "=" + type), Book[].class)) {
            if (b.getId() == id) return b;
        }
        throw new AssertionError("no book " + id);
    }

    /** A detail screen opened with the book, as the shelf opens it. */
    public static <T extends Activity> T open(Class<T> screen, Book book) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("book", book);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The full-screen button of the screen's media controller (held in its field mediaControls). */
    public static View fullScreenControl(Activity screen) throws Exception {
        Field f = screen.getClass().getDeclaredField("mediaControls");
        f.setAccessible(true);
        return ((CustomMediaController) f.get(screen)).fullScreen;
    }

    /** The full-screen button turns the screen to landscape without its header, and back. */
    public static void assertFullScreenTogglesHeader(Activity screen) throws Exception {
        View fullScreen = fullScreenControl(screen);
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.findViewById(R.id.programHeader).getVisibility());
        fullScreen.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.programHeader).getVisibility());
    }

    /** A pull to refresh: the layout's listener is called as the gesture would call it. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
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
