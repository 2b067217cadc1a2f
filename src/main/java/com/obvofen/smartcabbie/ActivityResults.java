/*
 * Lists the user's test results through ActivityList. Each GET_RESULTS row becomes a
 * FeedListResult with the lesson id, title and a score, shown by AdapterResult. There is no add
 * button.
 */
package com.obvofen.smartcabbie;

import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterResult;
import com.obvofen.smartcabbie.feedholder.FeedListResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's test results (GET_RESULTS); a row opens ActivityTestResult. */
public class ActivityResults extends ActivityList<FeedListResult> {

    public ActivityResults() {
        super("Results", SmartCabbie.GET_RESULTS);
    }

    @Override
    protected FeedListResult item(JSONObject row) throws JSONException {
        FeedListResult item = new FeedListResult();
        item.setId(Integer.parseInt(row.getString("lessonid")));
        item.setName(row.getString("title"));
        // The score is marks over total questions: marks "7" and totalquestion "10" give "7/10".
        item.setScore(row.getString("marks") + "/" + row.getString("totalquestion"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListResult> items) {
        return new AdapterResult(this, items);
    }
}
