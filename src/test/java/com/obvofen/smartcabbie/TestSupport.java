package com.obvofen.smartcabbie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in once, on the address that smartcabbie.server names, and helps the screen tests. */
final class TestSupport {

    private static StubServer server;
    private static final AtomicLong MOBILES = new AtomicLong(9000000000L + System.nanoTime() % 100000000L);

    private TestSupport() { }

    static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(URI.create(SmartCabbie.SERVER).getPort());
        }
        return server;
    }

    static String newMobile() {
        return String.valueOf(MOBILES.incrementAndGet());
    }

    /** Signs a new user up on the server and stores them as the app's signed-in user; returns the customerid. */
    static String signIn(String name) {
        String mobile = newMobile();
        String customerId = server().signUp(name, name.toLowerCase().replace(' ', '.') + "@mail.test", mobile, "secret");
        RuntimeEnvironment.getApplication().getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("UserID", customerId)
                .putString("UserName", name)
                .putString("UserEmail", name.toLowerCase().replace(' ', '.') + "@mail.test")
                .putString("userMobile", mobile)
                .putString("UserType", "")
                .commit();
        return customerId;
    }

    /** Runs the main looper, waiting for replies from the server, until the condition holds (10 s at most). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The intent of the next screen that was started, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE and so on). */
    static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            fail("no alert dialog shown: " + dialog);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE;

    /** Posts a form (key, value, key, value, ...) to a server call, for data the test's screens don't make; the reply. */
    static String post(String url, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The row view at that position of a list, once the list shows it. */
    static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
