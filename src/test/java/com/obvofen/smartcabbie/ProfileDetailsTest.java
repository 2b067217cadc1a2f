/*
 * Exercises the profile details screen, opened through the profile's first row: it loads the
 * user's saved fields, refuses bad input with field errors or a toast, and stores valid changes on
 * the server. The update helper resets the toast record and idles the main looper so each click's
 * errors and toasts can be read at once. The main test saves a gender, language, work status and
 * birth date before the first load, then checks that a successful update keeps them and that the
 * next load shows the new values. The second test checks how an unparsed birth date is displayed.
 */
package com.obvofen.smartcabbie;

import static com.obvofen.smartcabbie.TestSupport.launch;
import static com.obvofen.smartcabbie.TestSupport.newMobile;
import static com.obvofen.smartcabbie.TestSupport.openNext;
import static com.obvofen.smartcabbie.TestSupport.post;
import static com.obvofen.smartcabbie.TestSupport.server;
import static com.obvofen.smartcabbie.TestSupport.signIn;
import static com.obvofen.smartcabbie.TestSupport.waitForToast;
import static com.obvofen.smartcabbie.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ActivityProfileDetails, opened from the profile's first row: load, validate, update. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    /** Robolectric's own spinner calls onItemSelected on every setSelection, which this screen's listeners repeat forever. */
    private static ActivityProfileDetails openFromProfile() {
        launch(ActivityProfile.class).rowProfileDetails.performClick();
        return openNext(ActivityProfileDetails.class);
    }

    private static void update(ActivityProfileDetails details, String name, String mobile) {
        details._name.setText(name);
        details._mobile.setText(mobile);
        // Clearing the toast record first means the latest toast can only come from this update.
        ShadowToast.reset();
        details._update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the test saved before the first load: kept through the update. */
    private static void assertSavedChoices(ActivityProfileDetails details) {
        assertEquals("05-03-1990", details._dob.getText().toString());
        assertEquals("Female", details._genderStatus.getSelectedItem());
        assertFalse(details._genderStatus.isEnabled()); // a saved gender is locked
        assertEquals("Hindi", details._languageSpinner.getSelectedItem());
        assertTrue(details._emp_yes.isChecked());
    }

    @Test
    public void loadsTheSavedProfileRefusesBadInputAndShowsTheUpdateOnTheNextLoad() {
        // The profile is posted before the screen opens, so the first load already carries these
        // saved choices.
        String id = signIn("Meena Shah");
        post(SmartCabbie.UPDATE_PROFILE, "customerid", id, "gender", "Female", "language", "Hindi",
                "placementstatus", "Yes", "dob", "05-03-1990");
        ActivityProfileDetails details = openFromProfile();
        waitUntil(() -> details._name.getText().toString().equals("Meena Shah"));
        assertEquals(server().user(id).get("mobile"), details._mobile.getText().toString());
        assertSavedChoices(details);
        // The level list fills asynchronously, and selecting its second entry later needs more
        // than one item in it.
        waitUntil(() -> details._levelSpinner.getCount() > 1);

        // A two-letter name and a five-digit mobile each fail validation, and both errors are set
        // by one click.
        update(details, "Me", "98765");
        assertEquals("at least 3 characters", details._name.getError().toString());
        assertEquals("Enter Valid Mobile Number", details._mobile.getError().toString());

        // name and mobile right, but no learner category yet
        String mobile = newMobile();
        update(details, "Meena Patel", mobile);
        assertNull(details._name.getError());
        assertNull(details._mobile.getError());
        assertEquals("Please Select English Level", ShadowToast.getTextOfLatestToast());
        // The server keeps the old name, showing that a failed check on the level stops the
        // request from being sent.
        assertEquals("Meena Shah", server().user(id).get("name"));

        details._levelSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass tells the listener
        details._city.setText("Pune");
        // The chosen level's text is kept so the reload can be matched against it.
        String category = details._levelSpinner.getSelectedItem().toString();
        update(details, "Meena Patel", mobile);
        waitForToast("Update Successfully");
        assertEquals("Pune", server().user(id).get("city"));

        details.onBackPressed();
        ActivityProfile profile = openNext(ActivityProfile.class);
        assertEquals("Meena Patel", profile._txt_name.getText().toString());
        // The profile screen shows the mobile with a +91- prefix, while the details screen shows
        // it bare.
        assertEquals("+91-" + mobile, profile._txt_mobile.getText().toString());
        profile.rowProfileDetails.performClick();
        ActivityProfileDetails again = openNext(ActivityProfileDetails.class);
        waitUntil(() -> again._name.getText().toString().equals("Meena Patel"));
        assertEquals(mobile, again._mobile.getText().toString());
        assertEquals("Pune", again._city.getText().toString());
        assertSavedChoices(again);
        // The level spinner is restored only after its list has loaded again, hence the polling.
        waitUntil(() -> category.equals(again._levelSpinner.getSelectedItem()));
    }

    @Test
    public void showsABirthDateNotInYearMonthDayFormAsTheServerSentIt() {
        String id = signIn("Asha Rao");
        // A birth date in words, not in the dash-separated day, month and year form, is shown
        // exactly as stored.
        post(SmartCabbie.UPDATE_PROFILE, "customerid", id, "dob", "5 March 1990");
        ActivityProfileDetails details = openFromProfile();
        waitUntil(() -> details._name.getText().toString().equals("Asha Rao"));
        assertEquals("5 March 1990", details._dob.getText().toString());
    }
}
