/*
 * Drives the app's screens end to end under Robolectric. Each test signs in a user, sets
 * SmartCabbie.PAGE_NO to choose the home page, launches MainActivity, taps rows through openRow
 * and follows each screen started with TestSupport.openNext. The screens share SmartCabbie's
 * static fields, so each test sets PAGE_NO, and where it matters LESSON_ACTIVITY, before
 * launching. Content arrives after a delay, so every check on loaded content first waits with
 * waitUntil, waitForText or waitForToast. Dialog buttons are pressed with pressDialogButton after
 * the click that opens the dialog.
 */
package com.obvofen.smartcabbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/** The home pages, a lesson's test and its result, word, sentence and job details, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Option radios in answer order: index k is the radio for option k, so answer() can map a
     * 0-based option straight to its id.
     */
    private static final int[] RADIOS = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3};

    /**
     * The home pager's current page index, used to check which tab a screen went back to.
     */
    private static int page(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Checks that home shows the page, waits for its list and taps the row. */
    private static void openRow(MainActivity main, int page, int row) {
        // Fails early if home is on a different page from the one the test chose, because the
        // fragment lookup below is by page.
        assertEquals(page, page(main));
        RecyclerView list = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView().findViewById(R.id.list);
        // Waits for the adapter, since the list has no rows to tap before it is set.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // The list is measured and laid out by hand at 1080 by 4000 pixels so that rows are bound;
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cardView).performClick();
    }

    /** Picks the right (or a wrong) option of question q. */
    private static void answer(ActivityExam exam, int q, boolean right) {
        // Reads the seventh character of objectiveanswer as a digit from 1 to 4 and makes it
        // 0-based: a '3' gives option 2, which is radio2.
        int option = SmartCabbie.qlist.get(q).get("objectiveanswer").charAt(6) - '1';
        // A wrong pick is the next option round the four: for option 2 it is radio3, and for
        // option 3 it wraps to radio0.
        exam.findViewById(RADIOS[right ? option : (option + 1) % 4]).performClick();
    }

    /**
     * Reads a TextView's current text; the cast fails if the id names another kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForText(android.app.Activity screen, int id) {
        // Waits until the view shows any text, the sign that its content has loaded.
        TestSupport.waitUntil(() -> !text(screen, id).isEmpty());
    }

    /**
     * Takes a free lesson from the first home row through its detail screen, a three-question test
     * with a retake, a failed and then a repeated submission, and the result screen reached both
     * from home and by the profile route.
     */
    @Test
    public void freeLessonTestIsAnsweredRetakenSubmittedAndShown() {
        TestSupport.signIn("Test Taker");
        SmartCabbie.PAGE_NO = 0;
        // An empty LESSON_ACTIVITY makes back from the result screen return home; this is checked
        // near the end.
        SmartCabbie.LESSON_ACTIVITY = "";
        openRow(TestSupport.launch(MainActivity.class), 0, 0);
        // Tapping the first lesson row records its id before the detail screen opens.
        assertEquals("1", SmartCabbie.LESSON_ID);
        ActivityLessonDetail lesson = TestSupport.openNext(ActivityLessonDetail.class);
        waitForText(lesson, R.id.detail);
        lesson.findViewById(R.id.startTest).performClick();
        // Starting the test closes the detail screen once the questions are in, and totalq then
        // holds their count.
        TestSupport.waitUntil(lesson::isFinishing);
        assertEquals(3, SmartCabbie.totalq);
        // a test screen destroyed (as on rotation) submits nothing when its time runs out
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(ActivityExam.class).setup().destroy();
        // Runs two minutes of main-looper time so that any timer the destroyed screen left would
        // fire; an unchanged dialog count shows that none showed a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        ActivityExam exam = TestSupport.openNext(ActivityExam.class);
        answer(exam, 0, true);
        // button1 moves to the next question, and the display reads position "of" total.
        exam.findViewById(R.id.button1).performClick();
        assertEquals("2 of 3", text(exam, R.id.questionDisplay));
        answer(exam, 1, false);
        // button2 goes back one question, where the earlier right answer must still be checked.
        exam.findViewById(R.id.button2).performClick();
        int first = SmartCabbie.qlist.get(0).get("objectiveanswer").charAt(6) - '1';
        assertTrue(((RadioButton) exam.findViewById(RADIOS[first])).isChecked());
        // From the first question, two steps forward reach the third and last one.
        exam.findViewById(R.id.button1).performClick();
        exam.findViewById(R.id.button1).performClick();
        answer(exam, 2, true);
        // retake clears every answer; then the third question stays unanswered
        exam.findViewById(R.id.button3).performClick();
        TestSupport.pressDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("1 of 3", text(exam, R.id.questionDisplay));
        // back on an unanswered question, no option of a later one stays checked
        exam.findViewById(R.id.button1).performClick();
        answer(exam, 1, false);
        exam.findViewById(R.id.button2).performClick();
        assertEquals(-1, ((RadioGroup) exam.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        // The final answers are question 1 right, question 2 wrong and question 3 blank, which the
        // result shows as 1 of 3.
        answer(exam, 0, true);
        exam.findViewById(R.id.button1).performClick();
        answer(exam, 1, false);
        // a failed submission says so, and submitting again sends the same marks
        TestSupport.server().failNext("set_test_result");
        // failNext rejects only the next set_test_result call, so the first YES gives the toast
        // and the second goes through and closes the exam.
        exam.findViewById(R.id.button3).performClick();
        TestSupport.pressDialogButton(TestSupport.YES);
        TestSupport.waitForToast("Try again");
        exam.findViewById(R.id.button3).performClick();
        TestSupport.pressDialogButton(TestSupport.YES);
        TestSupport.waitUntil(exam::isFinishing);

        ActivityTestResult result = TestSupport.openNext(ActivityTestResult.class);
        waitForText(result, R.id.detail);
        assertEquals("Marks: 1 / 3", text(result, R.id.detail));
        result.onBackPressed();
        // With LESSON_ACTIVITY empty, back from the result opens home on the lessons page.
        assertEquals(0, page(TestSupport.openNext(MainActivity.class)));

        // With LESSON_ACTIVITY set to "profile", a result screen launched directly shows the same
        // marks; back starts ActivityResults and clears the flag to "".
        SmartCabbie.LESSON_ACTIVITY = "profile";
        result = TestSupport.launch(ActivityTestResult.class);
        waitForText(result, R.id.detail);
        assertEquals("Marks: 1 / 3", text(result, R.id.detail));
        result.onBackPressed();
        assertEquals(ActivityResults.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("", SmartCabbie.LESSON_ACTIVITY);
    }

    /**
     * A paid row only shows a toast and starts nothing. The fourth row opens a lesson whose test
     * start reports no questions and leaves the detail screen open, and back returns to home's
     * first page.
     */
    @Test
    public void paidLessonIsRefusedAndALessonWithoutQuestionsSaysSo() {
        TestSupport.signIn("Free Learner");
        SmartCabbie.PAGE_NO = 0;
        MainActivity main = TestSupport.launch(MainActivity.class);
        openRow(main, 0, 2);
        TestSupport.waitForToast("Paid Video");
        assertNull(TestSupport.nextStarted());

        openRow(main, 0, 3);
        ActivityLessonDetail lesson = TestSupport.openNext(ActivityLessonDetail.class);
        lesson.findViewById(R.id.startTest).performClick();
        TestSupport.waitForToast("No questions in this lesson");
        assertFalse(lesson.isFinishing());
        lesson.onBackPressed();
        assertEquals(0, page(TestSupport.openNext(MainActivity.class)));
    }

    @Test
    public void wordAndSentenceDetailsReturnToTheirPages() {
        TestSupport.signIn("Word Reader");
        // Home opens on page 1, and the word screen's title must equal the WORD_NAME that the row
        // tap set.
        SmartCabbie.PAGE_NO = 1;
        openRow(TestSupport.launch(MainActivity.class), 1, 0);
        ActivityWordDetail word = TestSupport.openNext(ActivityWordDetail.class);
        assertEquals(SmartCabbie.WORD_NAME, text(word, R.id.title));
        waitForText(word, R.id.detail);
        word.onBackPressed();

        MainActivity main = TestSupport.openNext(MainActivity.class);
        assertEquals(1, page(main));
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        openRow(main, 2, 0);
        // Peeks at the started intent without removing it, so openNext below still opens the
        // screen, and the sentenceTitle extra can be compared with the shown title.
        Intent opened = shadowOf(main).peekNextStartedActivity();
        ActivitySentenceDetail sentence = TestSupport.openNext(ActivitySentenceDetail.class);
        assertEquals(opened.getStringExtra("sentenceTitle"), text(sentence, R.id.title));
        // The date must show as a four-digit year, then a two-digit month and day, separated by
        // dashes.
        assertTrue(text(sentence, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d"));
        waitForText(sentence, R.id.detail);
        sentence.onBackPressed();
        assertEquals(2, page(TestSupport.openNext(MainActivity.class)));
    }

    /**
     * Applies for the first job once, which the server then reports as Applied, and shares the job
     * from the menu. After reopening the same job, a second application gets "Try again".
     */
    @Test
    public void jobIsAppliedForOnceAndShared() {
        String user = TestSupport.signIn("Job Seeker");
        SmartCabbie.PAGE_NO = 3;
        SmartCabbie.LESSON_ACTIVITY = "";
        openRow(TestSupport.launch(MainActivity.class), 3, 0);
        ActivityJobsDetails job = TestSupport.openNext(ActivityJobsDetails.class);
        waitForText(job, R.id.txtTitle);
        job.findViewById(R.id.apply).performClick();
        TestSupport.pressDialogButton(TestSupport.YES);
        TestSupport.waitForToast("Job applied successfully");
        assertEquals("Applied", TestSupport.server().applicationStatus(user, SmartCabbie.JOB_ID));

        // The share menu item must start an ACTION_SEND intent whose text includes the shown job
        // title.
        shadowOf(job).clickMenuItem(R.id.action_share);
        Intent share = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text(job, R.id.txtTitle)));

        job.onBackPressed();
        openRow(TestSupport.openNext(MainActivity.class), 3, 0);
        job = TestSupport.openNext(ActivityJobsDetails.class);
        waitForText(job, R.id.txtTitle);
        job.findViewById(R.id.apply).performClick();
        TestSupport.pressDialogButton(TestSupport.YES);
        TestSupport.waitForToast("Try again");
        // details that arrive after their screen is gone (as on rotation) are dropped
        CompletableFuture<Void> held = new CompletableFuture<>();
        // held::join blocks AsyncTask.SERIAL_EXECUTOR, which runs one task at a time, so any
        // AsyncTask queued through execute() waits until held completes.
        AsyncTask.SERIAL_EXECUTOR.execute(held::join);
        // Builds and destroys a details screen while the executor is blocked, so its load can only
        // finish after the destroy.
        Robolectric.buildActivity(ActivityJobsDetails.class).setup().destroy();
        held.complete(null);
        // Once the executor is free again, a new details screen must still fill in its title.
        waitForText(TestSupport.launch(ActivityJobsDetails.class), R.id.txtTitle);
    }

    /**
     * Each of the three menu items must start its matching screen, paired by index across items
     * and screens. Share must send plain text that contains the app's download address.
     */
    @Test
    public void homeMenuOpensItsScreensAndShares() {
        TestSupport.signIn("Menu User");
        SmartCabbie.PAGE_NO = 0;
        MainActivity main = TestSupport.launch(MainActivity.class);
        int[] items = {R.id.action_notifications, R.id.action_cart, R.id.action_profile};
        Class<?>[] screens = {ActivityNotification.class, ActivityProductList.class, ActivityProfile.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent share = TestSupport.nextStarted();
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/download"));
    }
}
