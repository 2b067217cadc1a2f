/*
 * Checks the profile screen: it shows the signed-in user's saved details at once, fetches the
 * completion percentage into text and a progress bar, and uploads a photo chosen through a pick
 * intent. Gallery is a content provider whose query returns the path in its static picture field,
 * and the tests register it under a test authority so the screen's lookup of the picked URI
 * reaches it. A test fills picture, answers the screen's pick request with the URI and waits for
 * the screen's toast. The last test clicks each of the nine rows and checks which screen it
 * starts, then hides the jobs row for another user type.
 */
package com.obvofen.smartcabbie;

import static com.obvofen.smartcabbie.TestSupport.launch;
import static com.obvofen.smartcabbie.TestSupport.nextStarted;
import static com.obvofen.smartcabbie.TestSupport.post;
import static com.obvofen.smartcabbie.TestSupport.server;
import static com.obvofen.smartcabbie.TestSupport.signIn;
import static com.obvofen.smartcabbie.TestSupport.waitForToast;
import static com.obvofen.smartcabbie.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** ActivityProfile: cached details, completion percentage, photo upload, its nine rows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** The gallery's index: one picture, its file path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the pick result is delivered, and read by query when the screen
         * looks up the picked URI; null makes query return no cursor.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }

        /**
         * The URI, projection and selection are all ignored: any query gets the same one-row
         * answer or null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (picture == null) {
                return null; // the index has nothing for it
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture.getPath()});
            return cursor;
        }

        /**
         * Every URI reports as a JPEG, and the write methods do nothing.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void showsTheCachedUserAndUploadsAPickedPhoto() throws Exception {
        String id = signIn("Ravi Kumar");
        String mobile = server().user(id).get("mobile");
        ActivityProfile profile = launch(ActivityProfile.class);
        assertEquals("Ravi Kumar", profile._txt_name.getText().toString());
        assertEquals("ravi.kumar@mail.test", profile._txt_email.getText().toString());
        assertEquals("+91-" + mobile, profile._txt_mobile.getText().toString());
        // The expected percentage is asked from the server directly, so it matches whatever the
        // user's data scores.
        String percent = new JSONObject(post(SmartCabbie.PROFILE_PERCENTAGE, "customerid", id)).getString("msg");
        waitUntil(() -> profile._percentage.getText().toString().equals(percent + "%"));
        assertEquals(Integer.parseInt(percent), profile._progressBar.getProgress());

        // a picture made here, picked in the gallery
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The picture is written to a real temporary file, since the screen reads it through the
        // path in the cursor.
        Gallery.picture = File.createTempFile("picked", ".jpg");
        Gallery.picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The URI only has to match the authority registered below and the supplier that serves
        // its bytes.
        Uri picked = Uri.parse("content://test.gallery/images/1");
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // Opening the picked URI as a stream returns the file's bytes, and each call opens a new
        // stream.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(Gallery.picture);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        profile._fab.performClick();
        // The photo button starts an ACTION_PICK request for a result, and that request is
        // answered next.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        waitForToast("Profile photo updated successfully");
        // The screen saves the uploaded file name in its preferences, and the server stores that
        // same name as the user's photo.
        String name = profile.sharedpreferences.getString("userPic", "");
        assertEquals(name, server().user(id).get("photo"));
        // Reading at least one byte from the picture address proves the file reached the server.
        try (InputStream in = new URL(SmartCabbie.COMMON_PIC_PATH + name).openStream()) {
            assertTrue(in.read() >= 0); // the picture went up
        }
    }

    @Test
    public void aPickWithNoCursorOrNoDecodableFileAsksForAnotherPhoto() throws Exception {
        signIn("Pick Tester");
        ActivityProfile profile = launch(ActivityProfile.class);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no image, no bitmap, as on a device
        Uri picked = Uri.parse("content://test.gallery/images/2");
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // The picked URI's stream is empty, so nothing read from it can be decoded.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(new byte[0]));
        File notAPicture = File.createTempFile("notAPicture", ".jpg");
        notAPicture.deleteOnExit();
        // First no cursor at all, then a cursor pointing to an empty file that cannot be decoded.
        for (File picture : new File[] {null, notAPicture}) {
            Gallery.picture = picture;
            ShadowToast.reset();
            profile._fab.performClick();
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(picked));
            waitForToast("Photo not select, try again.");
            // Both cases end with the retry toast, but only the missing cursor also shows the
            // toast asking for another image.
            assertEquals(picture == null, ShadowToast.showedToast("Unable to attach chosen image, please select another image."));
        }
    }

    @Test
    public void eachRowOpensItsScreenAndACtUserHasNoJobsRow() {
        signIn("Row Tester");
        ActivityProfile profile = launch(ActivityProfile.class);
        // Rows and screens are listed in matching order, so index i pairs each row with the screen
        // it must start.
        View[] rows = {profile.rowProfileDetails, profile.rowEducation, profile.rowExperience, profile.rowVideos, profile.rowJobs, profile.rowNotifications, profile.rowResults, profile.rowOrders, profile.rowReferrals};
        Class<?>[] screens = {ActivityProfileDetails.class, ActivityEducation.class, ActivityExperience.class,
                ActivityVideos.class, ActivityJobs.class, ActivityNotification.class, ActivityResults.class,
                ActivityOrder.class, ActivityMyReferral.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(View.VISIBLE, rows[i].getVisibility());
            rows[i].performClick();
            // nextStarted takes each started intent off the queue, so every click must start
            // exactly one screen.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Nothing else was started beyond the nine screens.
        assertNull(nextStarted());

        // commit writes the user type at once, so the profile launched next reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("UserType", "CT").commit();
        ActivityProfile ct = launch(ActivityProfile.class);
        // For this type the jobs row is hidden while the other rows stay visible.
        assertEquals(View.GONE, ct.rowJobs.getVisibility());
        assertEquals(View.VISIBLE, ct.rowNotifications.getVisibility());
    }
}
