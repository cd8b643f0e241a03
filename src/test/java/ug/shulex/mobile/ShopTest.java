/*
 * Robolectric tests of the shopping flow. A BookActivity's add-to-cart button fills the
 * ShoppingCart singleton and starts CartActivity, whose rows change quantities, delete after a
 * confirmation dialog and keep a running total. Checkout ends in a payment page fetched from the
 * local backend, and the download button either warns or queues a DownloadManager request. Before
 * each test, TestSupport.start empties the cart and points the app's server setting at the
 * backend, and signIn stores a signed-in user's prefs, so every test begins signed in with an
 * empty cart.
 */
package ug.shulex.mobile;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Views.BookActivity;
import ug.shulex.mobile.Views.CartActivity;
import ug.shulex.mobile.models.Book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart from a detail screen, checkout, download with the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // start creates the backend only once, since a static field keeps it, and reuses it for
        // later tests while resetting the cart and the database singleton each time.
        server = TestSupport.start();
        TestSupport.signIn();
    }

    @Test
    public void addToCartOpensCartWhoseRowsChangeQuantityDeleteAndTotal() throws Exception {
        BookActivity detail = TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 5));
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), open.getComponent().getClassName());
        // Book 5 is added twice and books 3 and 1 once each: four adds, but only three cart
        // entries. So a repeated book raises its quantity (QTY: 2 below) instead of adding a row.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 3)).findViewById(R.id.btn_add_to_cart).performClick();
        TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 1)).findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(3, ShoppingCart.getInstance().getBooks().size());

        CartActivity cart = Robolectric.buildActivity(CartActivity.class, open).setup().get();
        // Worked total: row 0 is book 5 at 5.00 for two copies, and the other rows add 4.99 and 0,
        // giving 9.99. One plus on row 1 then adds 4.99, giving 14.98.
        assertEquals("TOTAL: 9.99", total(cart));
        assertTrue(((TextView) row(cart, 0).findViewById(R.id.tv_caption_other)).getText().toString()
                .endsWith(": 5.00     QTY: 2"));
        row(cart, 1).findViewById(R.id.btn_plus).performClick();
        assertEquals("TOTAL: 14.98", total(cart));
        // Two minus clicks on row 0 lower the total by 2.50 only once (14.98 to 12.48), so the
        // quantity stops at 1 rather than reaching 0 or removing the row.
        row(cart, 0).findViewById(R.id.btn_minus).performClick();
        row(cart, 0).findViewById(R.id.btn_minus).performClick();
        assertEquals("TOTAL: 12.48", total(cart));

        row(cart, 0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm deletion", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, ((ListView) cart.findViewById(R.id.lv_books)).getAdapter().getCount());
        row(cart, 0).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued on the main looper by the positive click run before the
        // adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) cart.findViewById(R.id.lv_books)).getAdapter().getCount());
        assertEquals("Advanced Chemistry", ((TextView) row(cart, 0).findViewById(R.id.tv_title)).getText());
        // With row 0 gone, 12.48 minus its 2.50 leaves 9.98, and the former row 1 has moved up to
        // position 0.
        assertEquals("TOTAL: 9.98", total(cart));
    }

    @Test
    public void checkoutOpensUnpaidPaymentPageAndEmptyCartShowsError() throws Exception {
        BookActivity detail = TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 5));
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        row(cart, 0).findViewById(R.id.btn_plus).performClick();
        cart.findViewById(R.id.btn_checkout).performClick();
        // Checkout answers on another thread, so the test polls the main looper until CartActivity
        // has started the next screen.
        TestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The intent's data is a URL on the local backend, and a plain GET of it returns the order
        // page as HTML, with book 5 at quantity 2 costing 5.00 in all.
        String page = TestSupport.get(pay.getData().toString());
        assertTrue(page, page.contains("Physics Revision Guide</td><td>2</td>"));
        assertTrue(page, page.contains("Total: 5.00 USD"));
        assertTrue(page, page.contains("Status: unpaid"));

        // Clearing the singleton directly gives the next CartActivity an empty cart without going
        // through the delete dialogs.
        ShoppingCart.getInstance().getBooks().clear();
        CartActivity empty = Robolectric.buildActivity(CartActivity.class).setup().get();
        empty.findViewById(R.id.btn_checkout).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void downloadAsksPaymentForPricedItemAndQueuesFreeOne() throws Exception {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // Book 3 has a price, so its download only shows a toast asking for payment and queues
        // nothing.
        TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 3)).findViewById(R.id.btn_download).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("pay for it"));
        assertEquals(0, shadowOf(dm).getRequestCount());

        // A second parse of book 1 gives the expected attachment URL, which is compared with the
        // queued request's URI.
        Book free = TestSupport.shelfBook("book", 1);
        TestSupport.open(BookActivity.class, TestSupport.shelfBook("book", 1)).findViewById(R.id.btn_download).performClick();
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(free.getAttachment(), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }


    private static View row(CartActivity cart, int position) {
        // Idling first lets the ListView lay out its rows. getChildAt counts laid-out children, so
        // the position matches the adapter position only while the list is scrolled to its top.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) cart.findViewById(R.id.lv_books)).getChildAt(position);
    }

    private static String total(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.tv_total)).getText().toString();
    }

}
