/*
 * Home page of words. It gives ListPageFragment the GET_WORD URL, turns each row into a
 * FeedListWord with an id and title, and shows the list with AdapterWord.
 */
package com.obvofen.smartcabbie.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.adapter.AdapterWord;
import com.obvofen.smartcabbie.fragment.list.FeedListWord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Home page 1: the words. */
public class FragmentWords extends ListPageFragment<FeedListWord> {
    @Override
    protected String url() {
        return SmartCabbie.GET_WORD;
    }

    @Override
    protected FeedListWord item(JSONObject row) throws JSONException {
        FeedListWord item = new FeedListWord();
        // wordid text such as "3" becomes 3; non-numeric text throws NumberFormatException, and a
        // missing key throws JSONException.
        item.setId(Integer.parseInt(row.getString("wordid")));
        item.setTitle(row.getString("title"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(Context context, List<FeedListWord> items) {
        return new AdapterWord(context, items);
    }
}
