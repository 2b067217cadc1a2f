package com.obvofen.smartcabbie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterJobs;
import com.obvofen.smartcabbie.feedholder.FeedListJobs;
import com.obvofen.smartcabbie.fragment.FragmentJobs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The jobs the user applied for, with the status of each application (GET_APPLIED_JOBS). While it
 * is open LESSON_ACTIVITY is "profile", so ActivityJobsDetails hides Apply and comes back here.
 */
public class ActivityJobs extends ActivityList<FeedListJobs> {

    public ActivityJobs() {
        super("Applied Jobs", SmartCabbie.GET_APPLIED_JOBS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SmartCabbie.LESSON_ACTIVITY = "profile";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        SmartCabbie.LESSON_ACTIVITY = "";
        super.onBackPressed();
    }

    @Override
    protected FeedListJobs item(JSONObject row) throws JSONException {
        return FragmentJobs.job(row);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListJobs> items) {
        return new AdapterJobs(this, items);
    }
}
