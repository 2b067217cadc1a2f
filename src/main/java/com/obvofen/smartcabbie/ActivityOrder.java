/*
 * Lists the user's orders through ActivityList. Each GET_ORDER row becomes a FeedItemOrderConform
 * with an id, title and price, shown by AdapterOrderConform. There is no add button.
 */
package com.obvofen.smartcabbie;

import android.support.v7.widget.RecyclerView;

import com.obvofen.smartcabbie.adapter.AdapterOrderConform;
import com.obvofen.smartcabbie.feedholder.FeedItemOrderConform;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** The packages of the user's orders (GET_ORDER), one row each. */
public class ActivityOrder extends ActivityList<FeedItemOrderConform> {

    public ActivityOrder() {
        super("My Orders", SmartCabbie.GET_ORDER);
    }

    @Override
    protected FeedItemOrderConform item(JSONObject row) throws JSONException {
        FeedItemOrderConform item = new FeedItemOrderConform();
        // orderid comes as a string and is parsed to int; non-numeric text throws
        // NumberFormatException.
        item.setId(Integer.parseInt(row.getString("orderid")));
        item.setTitle(row.getString("title"));
        item.setPrice(row.getString("price"));
        return item;
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<FeedItemOrderConform> items) {
        return new AdapterOrderConform(this, items);
    }
}
