package com.obvofen.smartcabbie.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvofen.smartcabbie.SmartCabbie;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the push service, which is not served here: each broadcast of
 * com.obvofen.smartcabbie.MESSAGE (extras "message" and "photo") is stored as an unread
 * notification of the signed-in user, dated today, for ActivityNotification to list.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId = context.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("UserID", "");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        MessageDataBase messageDataBase = new MessageDataBase(context).open();
        messageDataBase.insertNotification(userId, extra(intent, "message"), today, extra(intent, "photo"));
        messageDataBase.close();
    }

    private static String extra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }
}
