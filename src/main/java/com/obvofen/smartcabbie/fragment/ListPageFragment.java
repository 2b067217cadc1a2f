/*
 * A base for the home pages. A subclass supplies only url(), item() and adapter(). Each time the
 * view is created, it inflates list_content and starts a PostTask that posts the stored UserID as
 * customerid. The reply is read as a JSON array, and each element is mapped through item(). The
 * items then go to the subclass adapter, or the list is swapped for a "Data not found" message
 * when there are none.
 */
package com.obvofen.smartcabbie.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.smartcabbie.R;
import com.obvofen.smartcabbie.SmartCabbie;
import com.obvofen.smartcabbie.helper.PostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A home page: posts the customerid to its list URL and shows the rows, or "Data not found". */
public abstract class ListPageFragment<T> extends Fragment {
    RecyclerView mRecycleView;
    TextView _errorMsg;

    protected abstract String url();

    /** One item from one row of the reply. */
    protected abstract T item(JSONObject row) throws JSONException;

    protected abstract RecyclerView.Adapter<?> adapter(Context context, List<T> items);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_content, container, false);
        mRecycleView = view.findViewById(R.id.list);
        _errorMsg = view.findViewById(R.id.errorMsg);
        // The layout manager is set before the reply can attach an adapter, because RecyclerView
        // lays nothing out without one.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs each time the view is created, so a page whose view is rebuilt fetches its list
        // again.
        new call_PHP_LIST_API(getActivity()).execute(url());
        return view;
    }

    private class call_PHP_LIST_API extends PostTask {
        /**
         * The activity captured when the view was created; it is used later for the preferences
         * lookup and for building the adapter.
         */
        private final Context context;

        call_PHP_LIST_API(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected Map<String, String> form() {
            Map<String, String> map = new HashMap<>();
            // With no stored UserID, customerid is sent as an empty string.
            map.put("customerid", context.getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("UserID", ""));
            return map;
        }

        @Override
        protected void onResponse(String response) throws JSONException {
            // The reply must be a top-level JSON array, or this throws. A row that fails in item()
            // stops the loop before any adapter is set, so no rows are shown.
            JSONArray rows = new JSONArray(response);
            List<T> items = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                items.add(item(rows.getJSONObject(i)));
            }
            // A reply of "[]" leaves items empty and takes this branch.
            if (items.isEmpty()) {
                _errorMsg.setVisibility(View.VISIBLE);
                _errorMsg.setText("Data not found");
                mRecycleView.setVisibility(View.GONE);
            } else {
                mRecycleView.setAdapter(adapter(context, items));
            }
        }
    }
}
