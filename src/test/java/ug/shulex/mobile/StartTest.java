/*
 * Robolectric tests of the app's start screens. MainActivity sends a user without sign-in prefs on
 * to LandingActivity and shows a signed-in one its three-page tabbed home. It also requests
 * storage permission again after a denial. The landing buttons open login and signup, and the
 * anonymous screen shows a Quick Search action bar. setUp runs only TestSupport.start, so each
 * test begins without sign-in prefs unless it calls signIn itself.
 */
package ug.shulex.mobile;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ug.shulex.mobile.Views.AnonActivity;
import ug.shulex.mobile.Views.LandingActivity;
import ug.shulex.mobile.Views.LoginActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.Views.SignupActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing, the landing choice, the quick search screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void signedOutLaunchRoutesToLanding() {
        // No signIn here, so the prefs lack the sign-in values and the launcher must start
        // LandingActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInLaunchShowsTabbedHome() throws Exception {
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null next activity means MainActivity kept the user rather than routing away.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        final ListView shelf = main.findViewById(R.id.lv_books);
        // The shelf list fills from the backend on another thread, so the test waits until its
        // adapter has any row.
        TestSupport.waitFor(() -> shelf.getAdapter().getCount() > 0);
    }

    /** A user who once denied storage is asked again on the next launch. */
    @Test
    public void launchAfterOneDenialAsksAgain() {
        // Denying storage and setting the rationale flag set up a user who refused once. The
        // launch must then request the permission again with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shadowOf(c.get()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void landingButtonsOpenLoginAndSignup() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Each click's started intent is taken before the next click, so the second assertion sees
        // only the signup intent.
        landing.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.btnSignup).performClick();
        assertEquals(SignupActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anonScreenShowsQuickSearchBar() {
        AnonActivity anon = Robolectric.buildActivity(AnonActivity.class).setup().get();
        assertEquals("Quick Search", anon.getSupportActionBar().getTitle().toString());
        assertTrue(anon.getSupportActionBar().isShowing());
    }
}
