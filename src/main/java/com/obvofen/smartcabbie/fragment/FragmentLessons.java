/*
 * Home page of lessons. It gives ListPageFragment the GET_LESSON URL, turns each row into a
 * FeedListLesson, and shows the list with AdapterLesson.
 */
package com.obvofen.smartcabbie.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.fragment.adapter.AdapterLesson;
import com.obvofen.smartcabbie.fragment.list.FeedListLesson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Home page 0: the lessons. */
public class FragmentLessons extends ListPageFragment<FeedListLesson> {
    @Override
    protected String url() {
        return SmartCabbie.GET_LESSON;
    }

    @Override
    protected FeedListLesson item(JSONObject row) throws JSONException {
        FeedListLesson item = new FeedListLesson();
        // A lessonid of "5" gives 5; non-numeric text throws NumberFormatException, which
        // JSONException does not cover.
        item.setId(Integer.parseInt(row.getString("lessonid")));
        item.setTitle(row.getString("title"));
        // lessontype is copied as text; any missing key here throws JSONException.
        item.setLessonType(row.getString("lessontype"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(Context context, List<FeedListLesson> items) {
        return new AdapterLesson(context, items);
    }
}
