/*
 * Lists videos: the ActivityList base is given the title "Videos" and GET_VIDEOS. Each reply row
 * becomes a FeedListVideos through item, and AdapterVideos displays the list.
 */
package com.obvofen.smartcabbie;

import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterVideos;
import com.obvofen.smartcabbie.feedholder.FeedListVideos;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The videos from GET_VIDEOS; a row opens ActivityLessonVideoPlay. */
public class ActivityVideos extends ActivityList<FeedListVideos> {

    public ActivityVideos() {
        super("Videos", SmartCabbie.GET_VIDEOS);
    }

    @Override
    protected FeedListVideos item(JSONObject row) throws JSONException {
        FeedListVideos item = new FeedListVideos();
        // getString throws JSONException when videoid or title is missing, so that row cannot be
        // turned into an item.
        item.setVideoId(row.getString("videoid"));
        item.setVideoName(row.getString("title"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListVideos> items) {
        return new AdapterVideos(this, items);
    }
}
