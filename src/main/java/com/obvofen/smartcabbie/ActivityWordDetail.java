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

/** The word SmartCabbie.WORD_ID / WORD_NAME and its meaning. */
public class ActivityWordDetail extends AppCompatActivity {
    TextView _detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Word");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(SmartCabbie.WORD_NAME));
        _detail = findViewById(R.id.detail);
        new call_PHP_WORD_DETAIL_API().execute(SmartCabbie.GET_WORD_DETAIL);
    }

    private class call_PHP_WORD_DETAIL_API extends PostTask {
        call_PHP_WORD_DETAIL_API() {
            super(ActivityWordDetail.this);
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            map.put("wordid", SmartCabbie.WORD_ID);
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            JSONArray rows = new JSONArray(response);
            if (rows.length() > 0) {
                _detail.setText(Html.fromHtml(rows.getJSONObject(0).getString("meaning")));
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
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
