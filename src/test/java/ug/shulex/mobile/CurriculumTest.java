/*
 * Walks the curriculum screens from the drawer through a category, a topic and a content, starting
 * each activity from the intent the previous screen started. The tap helper waits until a list has
 * enough rows, clicks row 0 and returns the started intent, which carries the tapped model as a
 * serializable extra. assertStops waits for the SwipeRefreshLayout to stop refreshing and is used
 * after successful loads, errors and unreadable replies alike. In errorsStopTheSpinner the details
 * screen is built before pointAtClosedPort and the other two screens after it.
 */
package ug.shulex.mobile;

import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;

import ug.shulex.mobile.Views.ContentActivity;
import ug.shulex.mobile.Views.CurriculumActivity;
import ug.shulex.mobile.Views.CurriculumDetailsActivity;
import ug.shulex.mobile.Views.CurriculumTopicActivity;
import ug.shulex.mobile.Views.MainActivity;
import ug.shulex.mobile.models.Content;
import ug.shulex.mobile.models.CurriculumCategory;
import ug.shulex.mobile.models.CurriculumTopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The curriculum chain from the drawer down to a content, and its error path. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumTest {

    /**
     * Only read to build the server_url preference in the refresh test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.start();
    }

    /** Waits for the list to fill, taps the row and returns the intent it started. */
    private static Intent tap(android.app.Activity screen, int minRows) throws Exception {
        ListView list = screen.findViewById(R.id.lv_curriculum);
        // Waiting for minRows, not just an adapter, keeps the tap from landing before the served
        // rows arrive.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= minRows);
        // Fires the list's item click listener for position 0, the first row.
        shadowOf(list).performItemClick(0);
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void drawerCurriculumLeadsThroughCategoryAndTopicToContent() throws Exception {
        // The drawer is used from a signed-in main screen.
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_curriculum, 0);
        // The drawer's curriculum item must start CurriculumActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CurriculumActivity.class.getName(), next.getComponent().getClassName());

        CurriculumActivity categories = Robolectric.buildActivity(CurriculumActivity.class, next).setup().get();
        // The category list needs two rows. Row 0 passes the "Sciences" category on.
        next = tap(categories, 2);
        assertEquals("Sciences", ((CurriculumCategory) next.getSerializableExtra("category")).getName());

        CurriculumDetailsActivity details = Robolectric.buildActivity(CurriculumDetailsActivity.class, next).setup().get();
        // In the category's details, row 0 is the "Cell biology" topic.
        next = tap(details, 2);
        assertEquals("Cell biology", ((CurriculumTopic) next.getSerializableExtra("topic")).getName());

        CurriculumTopicActivity topic = Robolectric.buildActivity(CurriculumTopicActivity.class, next).setup().get();
        next = tap(topic, 3);
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 of the topic opens content 101, the same id the home content tab shows first.
        assertEquals(101, ((Content) next.getSerializableExtra("content")).getId());
    }

    @Test
    public void errorsStopTheSpinner() throws Exception {
        // Category id 99 is one the served data does not hold. The spinner must still stop.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailsActivity.class)
                .putExtra("category", new Gson().fromJson("{\"id\":99,\"name\":\"Gone\"}", CurriculumCategory.class));
        assertStops(Robolectric.buildActivity(CurriculumDetailsActivity.class, unknown).setup().get());

        // Screens built after this call are expected to fail their loads, and each must still stop
        // its spinner.
        TestSupport.pointAtClosedPort();
        assertStops(Robolectric.buildActivity(CurriculumActivity.class).setup().get());
        CurriculumTopic topic = new Gson().fromJson("{\"id\":1,\"name\":\"Cell biology\"}", CurriculumTopic.class);
        assertStops(Robolectric.buildActivity(CurriculumTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurriculumTopicActivity.class)
                        .putExtra("topic", topic)).setup().get());
    }

    @Test
    public void unreadableRefreshKeepsRowsAndTaps() throws Exception {
        // Both screens load normally first, and assertStops waits for those first loads to end.
        CurriculumActivity categories = Robolectric.buildActivity(CurriculumActivity.class).setup().get();
        CurriculumTopic t = new Gson().fromJson("{\"id\":1,\"name\":\"Cell biology\"}", CurriculumTopic.class);
        CurriculumTopicActivity topic = Robolectric.buildActivity(CurriculumTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurriculumTopicActivity.class)
                        .putExtra("topic", t)).setup().get();
        assertStops(categories);
        assertStops(topic);
        // The next answers are a category object where a list is due.
        TestSupport.setPref("server_url", server.getBaseUrl() + "/api/curriculum/categories/1#");
        for (android.app.Activity screen : new android.app.Activity[] {categories, topic}) {
            // Each pull starts a reload that must end with the spinner stopped.
            TestSupport.pullToRefresh(screen.findViewById(R.id.srl_curriculum));
            assertStops(screen);
        }
        // The rows from the first load remain after the unreadable reply, and tapping them still
        // opens the same items.
        assertEquals("Sciences", ((CurriculumCategory) tap(categories, 2).getSerializableExtra("category")).getName());
        assertEquals(101, ((Content) tap(topic, 3).getSerializableExtra("content")).getId());
    }

    private static void assertStops(android.app.Activity screen) throws Exception {
        SwipeRefreshLayout spinner = screen.findViewById(R.id.srl_curriculum);
        // Passes once refreshing has stopped, whichever way the load ended.
        TestSupport.waitFor(() -> !spinner.isRefreshing());
    }
}
