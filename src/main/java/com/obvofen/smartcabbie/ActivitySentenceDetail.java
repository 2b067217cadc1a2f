/*
 * Shows one sentence in detail. The sentenceId extra is sent as the sentenceid form field in the
 * inherited show call to GET_SENTENCE_DETAIL, and onRow passes the reply row's detail field to
 * showDetail.
 */
package com.obvofen.smartcabbie;

import android.os.Bundle;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

/** A sentence: the extras sentenceTitle and sentenceDate, and its text by sentenceId. */
public class ActivitySentenceDetail extends ActivityDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Sentence", SmartCabbie.GET_SENTENCE_DETAIL, form("sentenceid", getIntent().getStringExtra("sentenceId")));
        // The title extra is parsed as HTML, so any tags in it are rendered rather than shown as
        // text.
        _title.setText(Html.fromHtml(getIntent().getStringExtra("sentenceTitle")));
        _date.setText(getIntent().getStringExtra("sentenceDate"));
    }

    @Override
    protected void onRow(JSONObject row) throws JSONException {
        showDetail(row, "detail");
    }
}
