package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.obvofen.smartcabbie.helper.PostTask;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A detail screen: a title, a date and a text from the first row of one server call. Back opens
 * MainActivity, on the page SmartCabbie.PAGE_NO names.
 */
public abstract class ActivityDetail extends AppCompatActivity {
    TextView _title;
    TextView _date;
    TextView _detail;

    /** Shows the layout with this toolbar title, then posts the form to the url. */
    protected void show(String toolbarTitle, String url, final Map<String, String> form) {
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(toolbarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _title = findViewById(R.id.title);
        _date = findViewById(R.id.date);
        _detail = findViewById(R.id.detail);
        new PostTask(this) {
            @Override
            protected Map<String, String> form() {
                return form;
            }

            @Override
            protected void onResponse(String response) throws JSONException {
                JSONArray rows = new JSONArray(response);
                onRow(rows.length() > 0 ? rows.getJSONObject(0) : null);
            }
        }.execute(url);
    }

    /** Shows the reply's first row, or null when there is none. */
    protected abstract void onRow(JSONObject row) throws JSONException;

    /** Shows the row's text (HTML) under that key, if there is a row. */
    protected void showDetail(JSONObject row, String key) throws JSONException {
        if (row != null) {
            _detail.setText(Html.fromHtml(row.getString(key)));
        }
    }

    static Map<String, String> form(String key, String value) {
        return Collections.singletonMap(key, value);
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
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
