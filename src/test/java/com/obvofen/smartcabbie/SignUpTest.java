/*
 * Drives sign-up, OTP verification and the referral-code step through the real screens under
 * Robolectric, against the in-memory server that TestSupport.server() starts. The tests read the
 * OTP and the inviter's referral code from that server and check the links it records, so they
 * never need to see an SMS. TestSupport.waitUntil and waitForToast run the main looper until the
 * HTTP replies have been handled, and openNext starts the screen that the previous one launched.
 * Each sign-up uses a new mobile from newMobile, because SIGN_UP refuses a mobile that is already
 * registered.
 */
package com.obvofen.smartcabbie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Sign-up, OTP verification and the referral code, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Fills the form with a fixed email and clicks sign up without waiting for the server, so
     * callers either wait for a reply or check the field errors, which are set before any request
     * is sent.
     */
    private static ActivitySignUp submit(String name, String mobile, String password) {
        ActivitySignUp signUp = TestSupport.launch(ActivitySignUp.class);
        ((EditText) signUp.findViewById(R.id.name)).setText(name);
        ((EditText) signUp.findViewById(R.id.email)).setText("someone@mail.test");
        ((EditText) signUp.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.password)).setText(password);
        signUp.findViewById(R.id.signup).performClick();
        return signUp;
    }

    private static void enterOtp(ActivityMobileVerification verify, String otp) {
        ((EditText) verify.findViewById(R.id.inputCode)).setText(otp);
        verify.findViewById(R.id.codeInputButton).performClick();
    }

    @Test
    public void signUpVerifiesTheMobileAndLinksTheInviter() {
        // Registered straight on the server, so the inviter gets a referral code ("SC" plus its
        // customerid) that is used at the end of this test.
        String inviter = TestSupport.server().signUp("Inviter", "inviter@mail.test", TestSupport.newMobile(), "pw");
        String mobile = TestSupport.newMobile();
        ActivitySignUp signUp = submit("Asha Rao", mobile, "secret1");
        TestSupport.waitUntil(signUp::isFinishing);
        ActivityMobileVerification verify = TestSupport.openNext(ActivityMobileVerification.class);
        String id = verify.getIntent().getStringExtra("userid");
        assertEquals(mobile, verify.getIntent().getStringExtra("mobile"));

        // Five digits is rejected on the screen with a field error; the server's OTPs always have
        // six digits.
        enterOtp(verify, "12345");
        assertEquals("Enter Valid OTP", ((EditText) verify.findViewById(R.id.inputCode)).getError().toString());
        String first = TestSupport.server().otp(id);
        // A six-digit code that cannot match: if the real OTP is 000000 the test sends 111111,
        // otherwise 000000. VERIFICATION then answers an empty body, which the screen shows as a
        // toast.
        enterOtp(verify, first.equals("000000") ? "111111" : "000000");
        TestSupport.waitForToast("Enter valid OTP");

        TextView resend = verify.findViewById(R.id.resend_timer);
        assertFalse(resend.isClickable());
        // Moving the looper clock forward 31 s runs out the resend countdown without any real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Resend OTP", resend.getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        TestSupport.waitForToast("OTP has been resend");
        assertFalse(resend.isClickable());
        // RESEND_OTP replaces the stored OTP, so the first code no longer verifies and the new one
        // must be entered.
        String second = TestSupport.server().otp(id);
        assertNotEquals(first, second);
        enterOtp(verify, second);
        TestSupport.waitUntil(verify::isFinishing);
        SharedPreferences prefs = verify.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        assertEquals(id, prefs.getString("UserID", ""));
        assertEquals("Asha Rao", prefs.getString("UserName", ""));
        assertEquals("someone@mail.test", prefs.getString("UserEmail", ""));
        assertEquals(mobile, prefs.getString("userMobile", ""));
        // No stored preference value may equal the password.
        assertFalse(prefs.getAll().containsValue("secret1"));

        ActivityAccessCode access = TestSupport.openNext(ActivityAccessCode.class);
        EditText code = access.findViewById(R.id.referralCode);
        // An empty code only sets a field error and sends no request.
        access.findViewById(R.id.submit).performClick();
        assertNotNull(code.getError());
        code.setText("NOSUCHCODE");
        access.findViewById(R.id.submit).performClick();
        TestSupport.waitForToast("Invalid referral code");
        assertFalse(access.isFinishing());
        code.setText(TestSupport.server().user(inviter).get("myreferercode"));
        access.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(access::isFinishing);
        TestSupport.openNext(MainActivity.class);
        // SET_REFERRAL stores the inviter's customerid, not its code, in referredby.
        assertEquals(inviter, TestSupport.server().user(id).get("referredby"));

        // the next start of the app goes straight home
        assertTrue(TestSupport.launch(ActivitySignUp.class).isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void badFormsAndATakenMobileStayOnTheForm() {
        // All three fields are invalid at once: a two-letter name, a five-digit mobile and an
        // empty password. Each field gets its own error, and no screen starts.
        ActivitySignUp signUp = submit("Al", "98765", "");
        assertEquals("at least 3 characters", ((EditText) signUp.findViewById(R.id.name)).getError().toString());
        assertEquals("Enter Valid Mobile Number", ((EditText) signUp.findViewById(R.id.mobile)).getError().toString());
        assertNotNull(((EditText) signUp.findViewById(R.id.password)).getError());
        assertNull(TestSupport.nextStarted());

        String taken = TestSupport.newMobile();
        // SIGN_UP answers "0" for a taken mobile, and the screen turns that into the toast checked
        // below.
        TestSupport.server().signUp("First Owner", "owner@mail.test", taken, "pw");
        signUp = submit("Second Owner", taken, "secret");
        TestSupport.waitForToast("Mobile number already registered");
        assertFalse(signUp.isFinishing());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void skipGoesHomeWithoutAnInviter() {
        // signIn stores the user in preferences as if they had signed up, so the referral screen
        // can be launched directly.
        String id = TestSupport.signIn("Lone User");
        ActivityAccessCode access = TestSupport.launch(ActivityAccessCode.class);
        access.findViewById(R.id.skip).performClick();
        assertTrue(access.isFinishing());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        String referredBy = TestSupport.server().user(id).get("referredby");
        // Sign-up stores referredby as "", and skipping must leave it that way.
        assertTrue(referredBy == null || referredBy.isEmpty());
    }
}
