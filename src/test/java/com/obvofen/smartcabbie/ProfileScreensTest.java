/*
 * Opens each list screen reachable from the profile and drives it against the server: education
 * and experience are added, shown, updated and deleted through a form and an option dialog, while
 * videos, jobs, results, orders and referrals are checked for what they list and open. Most
 * helpers find views by id and idle the main looper after a click, so dialogs and started screens
 * exist before the test reads them. After each insert, update or delete the list screen is started
 * again, and the test picks up that new instance with openNext. submitThenDestroy checks that a
 * reply arriving after its list screen was destroyed causes no failure.
 */
package com.obvofen.smartcabbie;

import static com.obvofen.smartcabbie.TestSupport.YES;
import static com.obvofen.smartcabbie.TestSupport.launch;
import static com.obvofen.smartcabbie.TestSupport.openNext;
import static com.obvofen.smartcabbie.TestSupport.post;
import static com.obvofen.smartcabbie.TestSupport.pressDialogButton;
import static com.obvofen.smartcabbie.TestSupport.row;
import static com.obvofen.smartcabbie.TestSupport.server;
import static com.obvofen.smartcabbie.TestSupport.signIn;
import static com.obvofen.smartcabbie.TestSupport.waitForToast;
import static com.obvofen.smartcabbie.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;

/** The screens the profile's rows open, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /** Opens the profile and, through its row, the screen that row starts. */
    private static <T extends Activity> T fromProfile(int rowId, Class<T> screen) {
        launch(ActivityProfile.class).findViewById(rowId).performClick();
        return openNext(screen);
    }

    /**
     * The first row of the screen's list, whichever list screen it is.
     */
    private static View row0(Activity screen) {
        return row(screen.findViewById(R.id.list), 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids inside the screen's form are found as well.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each click is followed by idling the main looper, so any screen or dialog it starts is ready
     * to be checked.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both conditions are needed: the message text alone does not show that the empty state is
     * visible.
     */
    private static void waitForEmptyList(Activity screen) {
        waitUntil(() -> "Data not found".equals(text(screen, R.id.errorMsg))
                && screen.findViewById(R.id.errorMsg).getVisibility() == View.VISIBLE);
    }

    /** The row's edit icon, then a button of the "Select Option" dialog. */
    private static void option(View row, int editId, int button) {
        row.findViewById(editId).performClick();
        // The option dialog is the latest shown dialog, and its button is pressed directly.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches a date field and picks month (0-11) and year in the MonthYearPicker it shows, with OK. */
    private static void pick(Activity screen, int field, int month, int year) {
        // Remembering the last dialog lets the check below prove that the touch really opened a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The picker opens on a touch, not a click, so a single ACTION_DOWN event is sent to the
        // field.
        screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotSame("no picker shown", before, picker);
        assertTrue(picker.isShowing());
        // The dialog's custom frame holds one container whose first two children are the month and
        // year wheels, in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(month);
        ((NumberPicker) wheels.getChildAt(1)).setValue(year);
        // Confirming the dialog writes the picked month and year into the field.
        pressDialogButton(YES);
    }

    @Test
    public void educationIsAddedShownUpdatedAndDeleted() {
        signIn("Edu Learner");
        // Row l2 of the profile opens the education list, which starts empty for a new user.
        ActivityEducation empty = fromProfile(R.id.l2, ActivityEducation.class);
        waitForEmptyList(empty);

        click(empty, R.id.fab);
        // Submitting an empty form must leave a field error on the name and send nothing.
        click(empty, R.id.submit);
        assertEquals("Please enter education name", ((EditText) empty.findViewById(R.id.edu_edit_name)).getError().toString());
        type(empty, R.id.edu_edit_name, "Higher Secondary, Science");
        type(empty, R.id.edu_edit_percent, "68.5");
        type(empty, R.id.edu_edit_year, "May/2012");
        type(empty, R.id.edu_edit_board, "Maharashtra Board");
        click(empty, R.id.submit);
        waitForToast("Inserted successfully ");

        // After an insert, the list is started again, so the test picks up the new instance
        // instead of keeping the old one.
        ActivityEducation shown = openNext(ActivityEducation.class);
        View row = row0(shown);
        assertEquals("Higher Secondary, Science", text(row, R.id.edu_name));
        assertEquals("Percentage: 68.5%", text(row, R.id.edu_per));
        assertEquals("Year: May/2012", text(row, R.id.edu_year));
        assertEquals("University/Board: Maharashtra Board", text(row, R.id.edu_board));

        // Update fills the form with the row's current values before any edit.
        option(row, R.id.edu_edit, R.id.update);
        assertEquals("Higher Secondary, Science", text(shown, R.id.edu_edit_name));
        assertEquals("68.5", text(shown, R.id.edu_edit_percent));
        type(shown, R.id.edu_edit_name, "Diploma in Driving");
        click(shown, R.id.submit);
        waitForToast("Updated successfully ");

        ActivityEducation updated = openNext(ActivityEducation.class);
        row = row0(updated);
        assertEquals("Diploma in Driving", text(row, R.id.edu_name));
        assertEquals("Percentage: 68.5%", text(row, R.id.edu_per));

        // Delete asks for confirmation, and the list that opens next is empty again.
        option(row, R.id.edu_edit, R.id.delete);
        pressDialogButton(YES);
        waitForToast("Deleted successfully ");
        waitForEmptyList(openNext(ActivityEducation.class));
    }

    @Test
    public void experienceIsAddedWithItsDurationUpdatedWithANewToDateAndDeleted() {
        signIn("Exp Learner");
        ActivityExperience empty = fromProfile(R.id.l3, ActivityExperience.class);
        waitForEmptyList(empty);

        click(empty, R.id.fab);
        type(empty, R.id.exp_edit_name, "City Cabs, Pune");
        type(empty, R.id.exp_edit_desig, "Driver");
        // location and contacts stay empty: the update dialog must still open
        pick(empty, R.id.exp_edit_from, 10, 2015);
        // Months count from 0, so 10 is November and 2 is March; November 2015 to March 2018 is 28
        // months, filled in as 2 years and 4 months.
        pick(empty, R.id.exp_edit_to, 2, 2018);
        assertEquals("November/2015", text(empty, R.id.exp_edit_from));
        // The year and month fields are worked out from the two picked dates and are not typed by
        // the test.
        assertEquals("2", text(empty, R.id.exp_edit_year));
        assertEquals("4", text(empty, R.id.exp_edit_month));
        click(empty, R.id.submit);
        waitForToast("Inserted successfully ");

        ActivityExperience shown = openNext(ActivityExperience.class);
        View row = row0(shown);
        assertEquals("City Cabs, Pune", text(row, R.id.exp_com_name));
        assertEquals("November/2015 - March/2018", text(row, R.id.exp_date));
        // The row shows the same duration in short form.
        assertEquals("Exp.: 2Y 4M", text(row, R.id.exp_year));

        option(row, R.id.exp_edit, R.id.update);
        assertEquals("City Cabs, Pune", text(shown, R.id.exp_edit_name));
        assertEquals("March/2018", text(shown, R.id.exp_edit_to));
        // Month 5 is June, so only the end date changes on update.
        pick(shown, R.id.exp_edit_to, 5, 2019);
        click(shown, R.id.submit);
        waitForToast("Updated successfully ");

        ActivityExperience updated = openNext(ActivityExperience.class);
        row = row0(updated);
        assertEquals("November/2015 - June/2019", text(row, R.id.exp_date));

        option(row, R.id.exp_edit, R.id.delete);
        pressDialogButton(YES);
        waitForToast("Deleted successfully ");
        waitForEmptyList(openNext(ActivityExperience.class));
    }

    /** Submits the add (edit 0) or update dialog of a new list screen, destroys the screen, then lets the reply in. */
    private static void submitThenDestroy(Class<? extends Activity> list, int edit, Object... idsAndTexts) {
        // Built directly, not through the profile, so the test alone holds this screen's
        // lifecycle.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(list).setup();
        View row = row0(screen.get());
        // Edit 0 opens the add form through the button; any other id opens the update form of the
        // first row.
        if (edit == 0) {
            click(screen.get(), R.id.fab);
        } else {
            option(row, edit, R.id.update);
        }
        // Arguments come in pairs of view id and text to type into that view.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            type(screen.get(), (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        // held keeps the serial executor busy; done marks the point after which everything queued
        // before it has run.
        CompletableFuture<Void> held = new CompletableFuture<>(), done = new CompletableFuture<>();
        // A task blocked on held is queued first, so any background work the submit queues behind
        // it cannot run until the screen is gone.
        AsyncTask.SERIAL_EXECUTOR.execute(held::join);
        screen.get().findViewById(R.id.submit).performClick();
        // The screen is destroyed while its request is still waiting to run.
        screen.pause().stop().destroy();
        // Releasing held lets the waiting work run against the destroyed screen.
        held.complete(null);
        // Because the executor is serial, done completes only after every task queued before it
        // has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.complete(null));
        waitUntil(done::isDone);
        // Any reply the background work posted to the main thread is run here, after the screen is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReplyAfterTheListScreenIsGoneIsDropped() {
        String me = signIn("Gone Learner");
        // One education and one experience row exist up front, so each update form has a first row
        // to open.
        post(SmartCabbie.ADD_EDUCATION_LIST, "customerid", me, "education", "BA", "passingyear", "May/2012",
                "percentage", "60", "university", "Pune", "schoolname", "", "educationtype", "");
        post(SmartCabbie.ADD_EXPERIENCE_LIST, "customerid", me, "company", "City Cabs", "designation", "Driver",
                "fromdate", "May/2015", "todate", "Present", "location", "", "totalyear", "1Y 0M", "contactname", "",
                "contactnumber", "");
        // An add on the education screen, then an update of its first row with its fields
        // unchanged.
        submitThenDestroy(ActivityEducation.class, 0, R.id.edu_edit_name, "MA", R.id.edu_edit_percent, "70",
                R.id.edu_edit_year, "May/2014", R.id.edu_edit_board, "Pune");
        submitThenDestroy(ActivityEducation.class, R.id.edu_edit);
        // The from date is typed straight into the field here, with no picker opened.
        submitThenDestroy(ActivityExperience.class, 0, R.id.exp_edit_name, "Metro Cabs", R.id.exp_edit_from, "May/2019",
                R.id.exp_edit_desig, "Driver");
        submitThenDestroy(ActivityExperience.class, R.id.exp_edit);
    }

    @Test
    public void aVideoPlaysInTheWebView() {
        signIn("Video Learner");
        ActivityVideos videos = fromProfile(R.id.l4, ActivityVideos.class);
        // The second video row is used, and its title shows as typed.
        View row = row(videos.findViewById(R.id.list), 1);
        assertEquals("Asking the way", text(row, R.id.video));
        row.findViewById(R.id.cardView).performClick();

        ActivityLessonVideoPlay player = openNext(ActivityLessonVideoPlay.class);
        WebView web = player.findViewById(R.id.webView);
        // The player loads the video's embed address into its WebView.
        assertEquals("https://www.youtube.com/embed/p9LmN2wQeR4", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Back finishes the player and goes back to the video list.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        openNext(ActivityVideos.class);
    }

    @Test
    public void appliedJobsShowTheirStatusWithoutApply() {
        // Cleared first, so the value seen next can only have been set by opening the jobs list
        // from the profile.
        SmartCabbie.LESSON_ACTIVITY = "";
        String me = signIn("Job Seeker");
        // A job this user has applied to, with a status, is what makes it show in the list.
        server().setApplicationStatus(me, "2", "Shortlisted");
        ActivityJobs jobs = fromProfile(R.id.l5, ActivityJobs.class);
        assertEquals("profile", SmartCabbie.LESSON_ACTIVITY);
        View row = row0(jobs);
        assertEquals("Delivery Driver", text(row, R.id.txtTitle));
        assertEquals("QuickDrop Logistics", text(row, R.id.txtCompName));
        // Only the applied job is listed.
        assertEquals(1, ((RecyclerView) jobs.findViewById(R.id.list)).getAdapter().getItemCount());
        row.findViewById(R.id.cardView).performClick();

        ActivityJobsDetails details = openNext(ActivityJobsDetails.class);
        // The apply button is hidden for a job already applied to.
        assertEquals(View.GONE, details.findViewById(R.id.apply).getVisibility());
        waitUntil(() -> "Shortlisted".equals(text(details, R.id.statusRemark)));
        details.onBackPressed();
        ActivityJobs back = openNext(ActivityJobs.class);
        assertEquals("profile", SmartCabbie.LESSON_ACTIVITY);
        back.onBackPressed();
        openNext(ActivityProfile.class);
        // Going back to the profile resets the flag to empty.
        assertEquals("", SmartCabbie.LESSON_ACTIVITY);
    }

    @Test
    public void aResultOpensFromTheResultsList() {
        String me = signIn("Result Learner");
        // The stored result holds marks 1 for lesson 2, and the list row shows it as 1/2.
        post(SmartCabbie.SET_TEST_RESULT, "customerid", me, "lessonid", "2", "marks", "1", "result", "1");
        ActivityResults results = fromProfile(R.id.l7, ActivityResults.class);
        View row = row0(results);
        assertEquals("Asking Directions", text(row, R.id.result_name));
        assertEquals("1/2", text(row, R.id.result_score));
        row.findViewById(R.id.cardView).performClick();

        ActivityTestResult result = openNext(ActivityTestResult.class);
        // Opening a result sets the shared lesson id to that result's lesson.
        assertEquals("2", SmartCabbie.LESSON_ID);
        waitUntil(() -> "Marks: 1 / 2".equals(text(result, R.id.detail)));
    }

    @Test
    public void ordersListEveryOrderedPackage() {
        String me = signIn("Order Learner");
        // Each tilde-prefixed entry is id_name_price, and every entry becomes its own row.
        post(SmartCabbie.SET_ORDER, "customerid", me, "product", "~1_Starter Pack_499~3_Premium Pack_1499",
                "totalprice", "1998", "discountedprice", "1998", "promocode", "", "productid", "", "promodiscount", "",
                "discount", "0", "ACCESSKEY", "");
        ActivityOrder orders = fromProfile(R.id.l8, ActivityOrder.class);
        View first = row0(orders);
        View second = row(orders.findViewById(R.id.list), 1);
        assertEquals("Starter Pack", text(first, R.id.name));
        assertEquals("\u20B9 499", text(first, R.id.price));
        assertEquals("Premium Pack", text(second, R.id.name));
        assertEquals("\u20B9 1499", text(second, R.id.price));
    }

    @Test
    public void referralsListTheUsersWhoSignedUpWithMyCode() {
        String friend = signIn("Referred Friend");
        String me = signIn("Referring Learner");
        // The referral is linked through the referring user's own code, and the reply reports the
        // insert.
        assertTrue(post(SmartCabbie.SET_REFERRAL, "customerid", friend, "referercode", server().user(me).get("myreferercode"))
                .contains("Inserted"));
        ActivityMyReferral referrals = fromProfile(R.id.l9, ActivityMyReferral.class);
        View row = row0(referrals);
        assertEquals("Referred Friend", text(row, R.id.title));
        // The date reads as a short month, day, four-digit year and 12-hour time with AM or PM.
        assertTrue(text(row, R.id.date).matches("[A-Z][a-z]{2} \\d\\d, \\d{4} \\d\\d:\\d\\d [AP]M"));
        // The paid badge stays hidden because the referred user has bought nothing.
        assertEquals(View.GONE, row.findViewById(R.id.paidUser).getVisibility());
    }
}
