/*
 * Lists, through ActivityList, the users who signed up with this user's code. Each row's name,
 * date and order values become one FeedListReferralList, shown by AdapterReferralList. There is no
 * add button.
 */
package com.obvofen.smartcabbie;

import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterReferralList;
import com.obvofen.smartcabbie.feedholder.FeedListReferralList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The users who signed up with this user's code (GET_REFERRAL_LIST), and whether they ordered. */
public class ActivityMyReferral extends ActivityList<FeedListReferralList> {

    public ActivityMyReferral() {
        super("My Referral", SmartCabbie.GET_REFERRAL_LIST);
    }

    @Override
    protected FeedListReferralList item(JSONObject row) throws JSONException {
        FeedListReferralList item = new FeedListReferralList();
        item.setTitle(row.getString("name"));
        item.setDate(row.getString("date"));
        // The order value is kept as the server's text, with no parsing here.
        item.setOrder(row.getString("order"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedListReferralList> items) {
        return new AdapterReferralList(this, items);
    }
}
