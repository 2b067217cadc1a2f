/*
 * Shows the signed-in user's result for one lesson. It posts the stored UserID as customerid and
 * the shared LESSON_ID as lessonid through the inherited show call to GET_TEST_RESULT, then fills
 * the screen from the reply row in onRow. Back does not simply pop this screen: it starts
 * ActivityResults or MainActivity, depending on LESSON_ACTIVITY.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's marks in the lesson SmartCabbie.LESSON_ID. */
public class ActivityTestResult extends ActivityDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> map = new HashMap<>();
        map.put("customerid", getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE).getString("UserID", ""));
        map.put("lessonid", SmartCabbie.LESSON_ID);
        show("Test Result", SmartCabbie.GET_TEST_RESULT, map);
    }

    @Override
    protected void onRow(JSONObject row) throws JSONException {
        // A null row means no result came back; the title is then left unset.
        if (row == null) {
            _detail.setText("Data not found");
        } else {
            _title.setText(Html.fromHtml(row.getString("title")));
            // For example, marks "7" and totalquestion "10" display as "Marks: 7 / 10".
            _detail.setText("Marks: " + row.getString("marks") + " / " + row.getString("totalquestion"));
        }
    }

    @Override
    public void onBackPressed() {
        // LESSON_ACTIVITY is cleared so that a later visit defaults back to MainActivity unless a
        // screen sets it again.
        Class<?> parent = SmartCabbie.LESSON_ACTIVITY.equals("profile") ? ActivityResults.class : MainActivity.class;
        SmartCabbie.LESSON_ACTIVITY = "";
        startActivity(new Intent(this, parent));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
