/*
 * Home page of sentences. It gives ListPageFragment the GET_SENTENCE URL, turns each row into a
 * FeedListSentence, and shows the list with AdapterSentence.
 */
package com.obvofen.smartcabbie.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.adapter.AdapterSentence;
import com.obvofen.smartcabbie.fragment.list.FeedListSentence;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Home page 2: the sentences. */
public class FragmentSentences extends ListPageFragment<FeedListSentence> {
    @Override
    protected String url() {
        return SmartCabbie.GET_SENTENCE;
    }

    @Override
    protected FeedListSentence item(JSONObject row) throws JSONException {
        FeedListSentence item = new FeedListSentence();
        // sentenceid text such as "8" becomes 8; non-numeric text throws NumberFormatException.
        item.setId(Integer.parseInt(row.getString("sentenceid")));
        item.setTitle(row.getString("title"));
        // The date stays as the server's text; it is not parsed or reformatted.
        item.setDate(row.getString("date"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(Context context, List<FeedListSentence> items) {
        return new AdapterSentence(context, items);
    }
}
