/*
 * Checks that a message broadcast to the app is stored for the signed-in user and appears on the
 * notification screen opened from the profile. The first test sends the broadcast, drains the main
 * looper so the receiver runs, then checks the row's text, date and background colour. It taps the
 * row and checks that the read colour survives going back and reopening the screen. The second
 * test shows that a message received under one account is not listed for another account, which
 * sees the empty-list message instead.
 */
package com.obvofen.smartcabbie;

import static com.obvofen.smartcabbie.TestSupport.launch;
import static com.obvofen.smartcabbie.TestSupport.openNext;
import static com.obvofen.smartcabbie.TestSupport.row;
import static com.obvofen.smartcabbie.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notifications: the receiver stores a message, the profile's row lists it, a tap marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * ARGB colour that a row's background must have once the row is read; an unread row must show
     * any other colour.
     */
    private static final int READ = 0xffcccccc;

    private static ActivityNotification openFromProfile() {
        launch(ActivityProfile.class).rowNotifications.performClick();
        return openNext(ActivityNotification.class);
    }

    /**
     * Reads the colour behind a row's inner layout, or 0 when the background is not a plain
     * ColorDrawable, so such a row never equals READ.
     */
    private static int background(View row) {
        Drawable d = row.findViewById(R.id.relativeLayout).getBackground();
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    @Test
    public void aReceivedMessageIsListedAndStaysReadOnceTapped() {
        signIn("Note Reader");
        // setPackage makes the broadcast explicit, so only this app's receiver gets it; the empty
        // photo extra is sent along with the message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obvofen.smartcabbie.MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("message", "Fares change on <b>Monday</b>").putExtra("photo", ""));
        shadowOf(Looper.getMainLooper()).idle();

        ActivityNotification screen = openFromProfile();
        assertEquals(View.GONE, screen._errorMsg.getVisibility());
        assertEquals(1, screen.mRecycleView.getAdapter().getItemCount());
        View first = row(screen.mRecycleView, 0);
        // The bold tags in the sent message must not show, so the row displays the text with its
        // markup parsed away.
        assertEquals("Fares change on Monday", ((TextView) first.findViewById(R.id.message)).getText().toString());
        // The row's date is the day of receipt, which is today in day, short month and year form.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()),
                ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertNotEquals(READ, background(first));

        // The row is redrawn after the tap, so row 0 is fetched again rather than reusing the old
        // view.
        first.findViewById(R.id.card_view).performClick();
        assertEquals(READ, background(row(screen.mRecycleView, 0)));

        // Going back and reopening through the profile checks that the read state is stored, not
        // just held by the first adapter.
        screen.onBackPressed();
        openNext(ActivityProfile.class).rowNotifications.performClick();
        ActivityNotification again = openNext(ActivityNotification.class);
        assertEquals(READ, background(row(again.mRecycleView, 0)));
    }

    @Test
    public void anotherUserWithoutMessagesSeesDataNotFound() {
        signIn("Note Sender");
        // This message has no photo extra and is received while the first account is signed in.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obvofen.smartcabbie.MESSAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", "Not yours"));
        shadowOf(Looper.getMainLooper()).idle();
        // Signing in as a new account after the broadcast makes it the owner of the list being
        // checked.
        signIn("Quiet User");
        ActivityNotification screen = openFromProfile();
        assertEquals(View.VISIBLE, screen._errorMsg.getVisibility());
        assertEquals("Data not found", screen._errorMsg.getText().toString());
        assertEquals(View.GONE, screen.mRecycleView.getVisibility());
    }
}
