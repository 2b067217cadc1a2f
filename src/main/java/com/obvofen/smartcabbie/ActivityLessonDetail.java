/*
 * Shows the lesson named by the shared SmartCabbie.LESSON_NAME and LESSON_ID and turns its
 * questions into a test. On open it posts the lesson id to GET_LESSON_DETAIL and fills the text
 * from the first row. Start Test posts the same id to GET_QUESTIONS and copies each row into a
 * map. It then stores the list, its size and a zeroed FINALMARKS in SmartCabbie and opens
 * ActivityExam. LESSON_ID must be set before this screen starts, since both requests read it.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.obvofen.smartcabbie.helper.PostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The lesson SmartCabbie.LESSON_ID: its text, and a button that loads its questions and starts the test. */
public class ActivityLessonDetail extends AppCompatActivity {
    /**
     * The keys copied from each question row. Every one must be in every row, or getString throws
     * and no test starts.
     */
    private static final String[] QUESTION_KEYS = {"id", "question", "option1", "option2", "option3", "option4", "objectiveanswer"};
    TextView _detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml(SmartCabbie.LESSON_NAME));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        _detail = findViewById(R.id.detail);
        new call_PHP_LESSON_API(false).execute(SmartCabbie.GET_LESSON_DETAIL);
        findViewById(R.id.startTest).setOnClickListener(v -> new call_PHP_LESSON_API(true).execute(SmartCabbie.GET_QUESTIONS));
    }

    /** GET_LESSON_DETAIL, or GET_QUESTIONS when questions is true; both take the lessonid. */
    private class call_PHP_LESSON_API extends PostTask {
        private final boolean questions;

        call_PHP_LESSON_API(boolean questions) {
            super(ActivityLessonDetail.this);
            this.questions = questions;
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            map.put("lessonid", SmartCabbie.LESSON_ID);
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            JSONArray rows = new JSONArray(response);
            // Lesson text: an empty reply leaves the text view as it was.
            if (!questions) {
                if (rows.length() > 0) {
                    _detail.setText(Html.fromHtml(rows.getJSONObject(0).getString("detail")));
                }
            } else if (rows.length() == 0) {
                Toast.makeText(ActivityLessonDetail.this, "No questions in this lesson", Toast.LENGTH_LONG).show();
            } else {
                startExam(rows);
            }
        }
    }

    private void startExam(JSONArray rows) throws JSONException {
        List<Map<String, String>> questions = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Map<String, String> question = new HashMap<>();
            for (String key : QUESTION_KEYS) {
                question.put(key, row.getString(key));
            }
            questions.add(question);
        }
        // The exam state is kept in SmartCabbie statics and is set before ActivityExam starts.
        // FINALMARKS is reset so an earlier test's score is not carried over. For example, three
        // question rows give totalq 3.
        SmartCabbie.qlist = questions;
        SmartCabbie.totalq = questions.size();
        SmartCabbie.FINALMARKS = 0;
        startActivity(new Intent(this, ActivityExam.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
        // Back always opens MainActivity and finishes this screen, whichever screen opened it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
