/*
 * Home page of jobs. It gives ListPageFragment the GET_JOBS URL, a row mapping and an AdapterJobs.
 * The mapping is a public static method so that other job lists built from the same row shape can
 * reuse it.
 */
package com.obvofen.smartcabbie.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.adapter.AdapterJobs;
import com.obvofen.smartcabbie.feedholder.FeedListJobs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Home page 3: the jobs. */
public class FragmentJobs extends ListPageFragment<FeedListJobs> {
    @Override
    protected String url() {
        return SmartCabbie.GET_JOBS;
    }

    @Override
    protected FeedListJobs item(JSONObject row) throws JSONException {
        return job(row);
    }

    /** A job of GET_JOBS or GET_APPLIED_JOBS. */
    public static FeedListJobs job(JSONObject row) throws JSONException {
        FeedListJobs item = new FeedListJobs();
        item.setId(Integer.parseInt(row.getString("jobid")));
        item.setTitle(row.getString("title"));
        item.setCompName(row.getString("name"));
        item.setComIcon(row.getString("companylogo"));
        item.setExp(row.getString("experiencerequired"));
        item.setLocation(row.getString("location"));
        item.setStatus(row.getString("status"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(Context context, List<FeedListJobs> items) {
        return new AdapterJobs(context, items);
    }
}
