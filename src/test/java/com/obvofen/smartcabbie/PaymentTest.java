/*
 * Drives the shop flow: the package list opens a detail screen whose add button puts the package
 * into the shared static order list and updates the list's total bar. Proceeding opens the payment
 * screen with the total as an extra, and that screen applies referral and promo discounts fetched
 * from the server. The first test walks the whole path through to a paid result and an unlocked
 * lesson. The second checks a full-price order under a comma-decimal locale and that backing out
 * empties the order. Both tests poll with waitUntil because the screens load their data off the
 * main thread.
 */
package com.obvofen.smartcabbie;

import static com.obvofen.smartcabbie.TestSupport.launch;
import static com.obvofen.smartcabbie.TestSupport.nextStarted;
import static com.obvofen.smartcabbie.TestSupport.openNext;
import static com.obvofen.smartcabbie.TestSupport.post;
import static com.obvofen.smartcabbie.TestSupport.row;
import static com.obvofen.smartcabbie.TestSupport.server;
import static com.obvofen.smartcabbie.TestSupport.signIn;
import static com.obvofen.smartcabbie.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the package list through the package details to a payment, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click runs any posted work, such as a started activity or a
     * shown dialog, before the test reads the result.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the package at that row of the list and adds it to the order. */
    private static void add(ActivityProductList list, int position) {
        row(list.findViewById(R.id.product_list), position).findViewById(R.id.cardView).performClick();
        ActivityProductDetail detail = openNext(ActivityProductDetail.class);
        // The detail screen fills its title only after its data arrives, and pressing add before
        // that would add an empty package.
        waitUntil(() -> !text(detail, R.id.title).isEmpty());
        click(detail, R.id.add);
        // Adding closes the detail screen, which leaves the list underneath as the current screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void referredUserPaysForTwoPackagesAndThePaidLessonOpens() {
        // These are static fields that outlive a single test, so the order list and page counter
        // are reset before anything is added.
        SmartCabbie.order.clear();
        SmartCabbie.PAGE_NO = 0;
        String referrer = signIn("Pay Referrer");
        String buyer = signIn("Pay Buyer");
        // Linking the buyer to the referrer's code is what later gives the 10% referral discount
        // on the payment screen.
        post(SmartCabbie.SET_REFERRAL, "customerid", buyer, "referercode", server().user(referrer).get("myreferercode"));

        ActivityProductList list = launch(ActivityProductList.class);
        row(list.findViewById(R.id.product_list), 0).findViewById(R.id.cardView).performClick();
        ActivityProductDetail detail = openNext(ActivityProductDetail.class);
        assertEquals("1", SmartCabbie.PRODUCT_ID);
        waitUntil(() -> "Starter Pack".equals(text(detail, R.id.title)));
        assertEquals("\u20B9 499", text(detail, R.id.price));
        assertEquals("1 month", text(detail, R.id.type));
        assertEquals("All paid lessons for one month.", text(detail, R.id.detail).trim());
        // Leaving the detail screen with back must not add the package, so the order stays empty
        // and the total bar stays hidden.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertTrue(SmartCabbie.order.isEmpty());
        assertEquals(View.GONE, ActivityProductList.relativeLayout.getVisibility());

        add(list, 0);
        assertEquals("\u20B9 499", ActivityProductList.price.getText().toString());
        assertEquals(View.VISIBLE, ActivityProductList.relativeLayout.getVisibility());
        // Adding the first package a second time does not duplicate it: the order keeps two
        // entries and the total is 499 + 999 = 1498.
        add(list, 1);
        add(list, 0);
        assertEquals(Arrays.asList("1_Starter Pack_499", "2_Standard Pack_999"), SmartCabbie.order);
        assertEquals("\u20B9 1498", ActivityProductList.price.getText().toString());

        click(list, R.id.proceed);
        ActivityPayment pay = openNext(ActivityPayment.class);
        // The list passes the undiscounted total as a string extra, with no decimals.
        assertEquals("1498", pay.getIntent().getStringExtra("price"));
        // 10% referral discount on 1498 is 149.80, so the total drops to 1348.20, and the subtotal
        // is shown with two decimals.
        waitUntil(() -> "\u20B9 1348.20".equals(text(pay, R.id.totalAmount)));
        assertEquals("Referral Discount 10%", text(pay, R.id.txtReferral));
        assertEquals("\u20B9 149.80", text(pay, R.id.discountReferral));
        assertEquals("\u20B9 1498.00", text(pay, R.id.totalSubAmount));

        EditText promo = pay.findViewById(R.id.promoCode);
        // This code is refused on the screen itself with a field error, without any wait for the
        // server.
        promo.setText("SAVE2");
        click(pay, R.id.apply);
        assertEquals("Enter valid promo code", promo.getError().toString());
        promo.setText("WELCOME10");
        click(pay, R.id.apply);
        // A valid promo adds a second 10% of the subtotal, 149.80, on top of the referral: 1498 -
        // 149.80 - 149.80 = 1198.40.
        waitUntil(() -> "\u20B9 1198.40".equals(text(pay, R.id.totalAmount)));
        assertEquals("Discount 10%", text(pay, R.id.txtDis));
        assertEquals("\u20B9 149.80", text(pay, R.id.discount));

        // Pay: the order is stored, then the PayUmoney stand-in answers unpaid.
        click(pay, R.id.pay);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Payment Canceled".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
        // Pressing pay stores the order first, so it exists as pending even though the payment
        // came back unpaid.
        List<Map<String, String>> orders = server().orders(buyer);
        assertEquals(1, orders.size());
        Map<String, String> order = orders.get(0);
        assertEquals("pending", order.get("paymentstatus"));
        // Each order entry is id_name_price, and every entry, the first included, is preceded by a
        // tilde.
        assertEquals("~1_Starter Pack_499~2_Standard Pack_999", order.get("product"));
        assertEquals("1498", order.get("totalprice"));
        assertEquals("1198.40", order.get("discountedprice"));
        assertEquals("WELCOME10", order.get("promocode"));

        // Only the test hands a paid result over; one without "mode" still updates the order.
        Intent paid = new Intent().putExtra("paymentId", "{\"paymentId\":\"PAY77\",\"amount\":\"1198.40\","
                + "\"txnid\":\"TXN77\",\"status\":\"success\"}");
        // The result goes straight to the payment screen's result callback, as if the payment
        // activity had returned it with RESULT_OK.
        shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, paid);
        assertEquals("Transaction successful", text(pay, R.id.txtTrans));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay).getVisibility());
        // The server update runs in the background, and it changes the existing order instead of
        // adding a second one.
        waitUntil(() -> "success".equals(server().orders(buyer).get(0).get("paymentstatus")));
        assertEquals("PAY77", server().orders(buyer).get(0).get("paymentID"));
        assertEquals(1, server().orders(buyer).size());

        // The paid lesson (row 2, "Fares and Payment") now opens.
        MainActivity main = launch(MainActivity.class);
        // The pager's first page is found by the tag FragmentPagerAdapter gives it, built from the
        // pager's id and position 0.
        RecyclerView lessons = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.list);
        // No start intent is left over from earlier steps, so the intent read next can only come
        // from the lesson tap.
        assertNull(nextStarted());
        row(lessons, 2).findViewById(R.id.cardView).performClick();
        // A one-element array lets the polling lambda keep the intent that nextStarted consumed.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(ActivityLessonDetail.class.getName(), started[0].getComponent().getClassName());
        assertEquals("3", SmartCabbie.LESSON_ID);
    }

    @Test
    public void withoutReferralOrKnownPromoTheFullPriceStaysAndBackDropsTheOrder() {
        SmartCabbie.order.clear();
        signIn("Full Price Buyer");
        Locale.setDefault(Locale.GERMANY); // a decimal comma; Robolectric restores the locale after the test
        ActivityProductList list = launch(ActivityProductList.class);
        add(list, 2);
        click(list, R.id.proceed);
        ActivityPayment pay = openNext(ActivityPayment.class);
        // The referral row is hidden once the payment screen finds this user has no referral, so
        // the wait marks that its data has loaded.
        waitUntil(() -> pay.findViewById(R.id.relativeReferral).getVisibility() == View.GONE);
        // Even with the German locale set, the amount keeps a dot as its decimal separator.
        assertEquals("\u20B9 1499.00", text(pay, R.id.totalAmount));
        ((EditText) pay.findViewById(R.id.promoCode)).setText("NOSUCHCODE");
        click(pay, R.id.apply);
        // An unknown code comes back with a zero discount and leaves the total at the full
        // 1499.00.
        waitUntil(() -> "\u20B9 0.00".equals(text(pay, R.id.discount)));
        assertEquals("\u20B9 1499.00", text(pay, R.id.totalAmount));

        // Back asks for confirmation, and confirming empties the shared order and returns to the
        // package list.
        pay.onBackPressed();
        TestSupport.pressDialogButton(TestSupport.YES);
        assertTrue(SmartCabbie.order.isEmpty());
        openNext(ActivityProductList.class);
    }
}
