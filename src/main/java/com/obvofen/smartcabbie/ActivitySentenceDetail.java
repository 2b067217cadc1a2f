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

/** A sentence: the extras sentenceTitle and sentenceDate, and its text by sentenceId. */
public class ActivitySentenceDetail extends AppCompatActivity {
    TextView _detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sentence");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(getIntent().getStringExtra("sentenceTitle")));
        ((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("sentenceDate"));
        _detail = findViewById(R.id.detail);
        new call_PHP_SENTENCE_DETAIL_API().execute(SmartCabbie.GET_SENTENCE_DETAIL);
    }

    private class call_PHP_SENTENCE_DETAIL_API extends PostTask {
        call_PHP_SENTENCE_DETAIL_API() {
            super(ActivitySentenceDetail.this);
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            map.put("sentenceid", getIntent().getStringExtra("sentenceId"));
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            JSONArray rows = new JSONArray(response);
            if (rows.length() > 0) {
                _detail.setText(Html.fromHtml(rows.getJSONObject(0).getString("detail")));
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
