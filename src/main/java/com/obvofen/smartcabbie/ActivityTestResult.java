package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.obvofen.smartcabbie.helper.PostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's marks in the lesson SmartCabbie.LESSON_ID. */
public class ActivityTestResult extends AppCompatActivity {
    TextView _title;
    TextView _detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Test Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _title = findViewById(R.id.title);
        _detail = findViewById(R.id.detail);
        new call_PHP_TEST_RESULT_API().execute(SmartCabbie.GET_TEST_RESULT);
    }

    private class call_PHP_TEST_RESULT_API extends PostTask {
        call_PHP_TEST_RESULT_API() {
            super(ActivityTestResult.this);
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            map.put("customerid", getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE).getString("UserID", ""));
            map.put("lessonid", SmartCabbie.LESSON_ID);
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            JSONArray rows = new JSONArray(response);
            if (rows.length() == 0) {
                _detail.setText("Data not found");
            } else {
                JSONObject row = rows.getJSONObject(0);
                _title.setText(Html.fromHtml(row.getString("title")));
                _detail.setText("Marks: " + row.getString("marks") + " / " + row.getString("totalquestion"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Class<?> parent = SmartCabbie.LESSON_ACTIVITY.equals("profile") ? ActivityResults.class : MainActivity.class;
        SmartCabbie.LESSON_ACTIVITY = "";
        startActivity(new Intent(this, parent));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
