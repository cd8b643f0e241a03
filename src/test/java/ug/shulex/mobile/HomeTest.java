/*
 * Tests MainActivity's tabbed lists, drawer menu, logout and offline banner under Robolectric.
 * setUp starts the server and signs in. home() builds a fresh MainActivity into the main field,
 * which tapFirstRow, list and select all read, so each test calls home() first. tapFirstRow
 * switches the ViewPager, finds the tab's fragment by class to reach its lv_content list, waits
 * for rows and clicks the first one. Other tests call a fragment's HandleHttpResponse callback
 * directly, or cut connectivity through the shadow ConnectivityManager and a broadcast, to see how
 * the rows and the banner react.
 */
package ug.shulex.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;


import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Views.AssessmentActivity;
import ug.shulex.mobile.Views.ContentActivity;
import ug.shulex.mobile.Views.CurriculumActivity;
import ug.shulex.mobile.Views.Fragments.AssessmentFragment;
import ug.shulex.mobile.Views.Fragments.ClassFragment;
import ug.shulex.mobile.Views.Fragments.ContentFragment;
import ug.shulex.mobile.Views.LandingActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.Views.ProfileActivity;
import ug.shulex.mobile.models.Assessment;
import ug.shulex.mobile.models.Content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs, the drawer and the offline banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Null until home() runs, and replaced each time it runs.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        TestSupport.signIn();
    }

    private MainActivity home() {
        // The offline test calls this twice, and the helpers then use the newer activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** Selects a tab and taps the first row of its list once loaded; returns the started intent. */
    private Intent tapFirstRow(int tab, Class<? extends Fragment> cls) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
        // list(cls) is null until the fragment has a view, so the wait checks null, then the
        // adapter, then the row count in that order.
        TestSupport.waitFor(() -> list(cls) != null && list(cls).getAdapter() != null
                && list(cls).getAdapter().getCount() > 0);
        shadowOf(list(cls)).performItemClick(0);
        // Null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private ListView list(Class<? extends Fragment> cls) {
        // Returns the lv_content list of the first fragment of that class that has a view.
        // Fragments without a view are skipped, and null comes back if none match.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.lv_content);
        }
        return null;
    }

    @Test
    public void contentTabRowOpensContent() throws Exception {
        home();
        // Tab 0 is the content list, and its first row is content 101.
        Intent next = tapFirstRow(0, ContentFragment.class);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, ((Content) next.getSerializableExtra("content")).getId());
    }

    @Test
    public void assessmentsTabRowOpensAssessment() throws Exception {
        home();
        Intent next = tapFirstRow(1, AssessmentFragment.class);
        assertEquals(AssessmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cells quiz", ((Assessment) next.getSerializableExtra("assessment")).getTitle());
    }

    @Test
    public void classesTabRowOpensScreenForThatClass() throws Exception {
        home();
        // A class row also opens ContentActivity, which then shows the class name and description.
        Intent next = tapFirstRow(2, ClassFragment.class);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, next).setup().get();
        assertEquals("S1 East", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Senior One, East stream",
                ((TextView) screen.findViewById(R.id.tvSchedule)).getText().toString());
        // The class screen hides the player area.
        assertEquals(View.GONE, screen.findViewById(R.id.playerArea).getVisibility());
    }

    /** A reply that is not a list keeps each tab's rows, says so, and a tap opens the row shown. */
    @Test
    public void tabsKeepRowsWhenReplyIsNotAList() throws Exception {
        home();
        List<Class<? extends Fragment>> tabs = Arrays.asList(ContentFragment.class, AssessmentFragment.class, ClassFragment.class);
        for (Class<? extends Fragment> tab : tabs) {
            // Loading and tapping first ensures the tab has rows before the bad reply arrives.
            tapFirstRow(tabs.indexOf(tab), tab);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Delivers a JSON object where a list is expected, straight through the fragment's
                // response callback, without any network round trip.
                if (tab.isInstance(f)) ((HandleHttpResponse) f).onSuccess("{\"message\":\"busy\"}");
            }
            shadowOf(list(tab)).performItemClick(0);
            // A started activity shows the old rows are still in the list. The tab's class name
            // labels the failure.
            assertNotNull(tab.getName(), shadowOf(main).getNextStartedActivity());
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // An alert titled "Error" must be showing.
            assertTrue(dialog.isShowing() && shadowOf(dialog).getTitle().toString().equals("Error"));
            // Dismissed, so the next tab's check cannot pass on this dialog if that tab shows
            // none.
            dialog.dismiss();
        }
    }

    @Test
    public void drawerShowsAccountAndOpensItemsAndLogsOut() {
        home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer header shows the signed-in account's name and email.
        assertEquals("Demo Student",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.company_name)).getText().toString());
        assertEquals("student@example.com",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.company_address)).getText().toString());
        assertEquals(CurriculumActivity.class.getName(), select(nav, R.id.nav_curriculum).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), select(nav, R.id.nav_prefs).getComponent().getClassName());
        // The calendar item starts no activity.
        assertEquals(null, select(nav, R.id.nav_calendar));
        main.fetchContent();
        // fetchContent sets the calendar title on the main screen.
        assertEquals("BOOKSHELF - CALENDARS", main.getTitle().toString());
        // Logout finishes the screen and returns the intent it started.
        Intent relaunch = select(nav, R.id.nav_logout);
        assertTrue(main.isFinishing());
        // Each key is read with the default "x". Had any key been removed, an "x" would appear, so
        // an empty result means all four are stored as empty strings.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("token", "x")
                + PreferenceManager.getDefaultSharedPreferences(main).getString("name", "x")
                + PreferenceManager.getDefaultSharedPreferences(main).getString("email", "x")
                + PreferenceManager.getDefaultSharedPreferences(main).getString("id", "x"));
        // Started from the logout intent while signed out, MainActivity passes on to
        // LandingActivity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent select(NavigationView nav, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Menu menu = nav.getMenu();
        // Calls the selection handler directly with the menu item after opening the drawer without
        // animation, then returns the intent that was started, or null.
        main.onNavigationItemSelected(menu.findItem(id));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void offlineBannerFollowsRequestsAndConnectivity() throws Exception {
        // With a closed port the first load fails, and the banner must appear.
        TestSupport.pointAtClosedPort();
        home();
        TestSupport.waitFor(() -> main.findViewById(R.id.txt_offline).getVisibility() == View.VISIBLE);

        // The server is back and a new home screen is built.
        TestSupport.start();
        home();
        View banner = main.findViewById(R.id.txt_offline);
        // Waiting for lv_books rows means the connectivity change below happens after a successful
        // load.
        TestSupport.waitFor(() -> ((ListView) main.findViewById(R.id.lv_books)).getAdapter().getCount() > 0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus a CONNECTIVITY_ACTION broadcast must show the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // A fetch that succeeds hides the banner again, even though the shadow still reports no
        // network.
        main.fetchContent();
        TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void signedOutStartSurvivesConnectivityChanges() {
        // An empty token is the signed-out state.
        TestSupport.setPref("token", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.txt_offline).getVisibility());
        // Tearing down after the broadcast must complete without throwing.
        c.pause().stop().destroy();
    }
}
