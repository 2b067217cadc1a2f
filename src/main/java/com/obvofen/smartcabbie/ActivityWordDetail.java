/*
 * Shows one word's meaning. SmartCabbie.WORD_ID and WORD_NAME must be set before this screen
 * starts; the id is posted as wordid to GET_WORD_DETAIL, the name becomes the HTML-parsed title,
 * and onRow shows the row's meaning field.
 */
package com.obvofen.smartcabbie;

import android.os.Bundle;
import android.text.Html;

import org.json.JSONException;
import org.json.JSONObject;

/** The word SmartCabbie.WORD_ID / WORD_NAME and its meaning. */
public class ActivityWordDetail extends ActivityDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("Word", SmartCabbie.GET_WORD_DETAIL, form("wordid", SmartCabbie.WORD_ID));
        _title.setText(Html.fromHtml(SmartCabbie.WORD_NAME));
    }

    @Override
    protected void onRow(JSONObject row) throws JSONException {
        showDetail(row, "meaning");
    }
}
