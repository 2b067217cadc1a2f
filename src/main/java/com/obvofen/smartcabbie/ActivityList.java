/*
 * Base for the list screens reached from the profile. Each subclass passes a title and URL, maps
 * one JSON row to an item and supplies the adapter. onCreate binds that adapter to feedListItem,
 * then posts the stored customer id to the URL. The reply's rows, converted by item, replace the
 * list's contents and the adapter is told to redraw. "Data not found" shows in place of the list
 * when there are no rows. A subclass whose addDialog returns a dialog also gets a floating button
 * that opens it.
 */
package com.obvofen.smartcabbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvofen.smartcabbie.helper.PostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen reached from the profile: a Toolbar with its title and the signed-in user's rows
 * from one server call, or "Data not found". Back opens ActivityProfile.
 */
public abstract class ActivityList<T> extends AppCompatActivity {

    private final String title, url;
    /**
     * The one list the adapter is built on. onResponse refills it in place instead of replacing
     * it, so the adapter always sees the current rows.
     */
    private final List<T> feedListItem = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView _errorMsg;

    protected ActivityList(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /** One row of the reply as a list item. */
    protected abstract T item(JSONObject row) throws JSONException;

    protected abstract RecyclerView.Adapter<?> adapter(List<T> items);

    /** The dialog the FloatingActionButton adds; null for a screen without one. */
    protected DialogFragment addDialog() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _errorMsg = findViewById(R.id.errorMsg);
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once, while the list is still empty; rows appear later through
        // notifyDataSetChanged.
        mRecyclerView.setAdapter(adapter(feedListItem));

        // Here addDialog is only tested for null. The click handler calls it again, so subclasses
        // that return a new dialog give each press its own instance.
        if (addDialog() != null) {
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setVisibility(View.VISIBLE);
            // Added over the content like the adapters' update dialogs; Back removes it.
            fab.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_bottom)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(android.R.id.content, addDialog()).addToBackStack(null).commit());
        }

        // Read once before the request; a missing UserID sends an empty customerid.
        final String userID = getSharedPreferences(SmartCabbie.SHARED_PREFERENCES, MODE_PRIVATE).getString("UserID", "");
        new PostTask(this) {
            @Override
            protected Map<String, String> form() {
                Map<String, String> form = new HashMap<>();
                form.put("customerid", userID);
                return form;
            }

            @Override
            protected void onResponse(String response) throws JSONException {
                JSONArray rows = new JSONArray(response);
                // Cleared first, so a later reply replaces the rows instead of appending
                // duplicates.
                feedListItem.clear();
                for (int i = 0; i < rows.length(); i++) {
                    // If item throws for a row, onResponse exits before the visibility and notify
                    // steps below run.
                    feedListItem.add(item(rows.getJSONObject(i)));
                }
                boolean empty = feedListItem.isEmpty();
                // Example: a reply of [] leaves the list empty, so the message shows and the
                // RecyclerView is hidden; two rows do the reverse.
                _errorMsg.setText("Data not found");
                _errorMsg.setVisibility(empty ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }.execute(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens ActivityProfile and finishes this screen, whichever screen opened it.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        startActivity(new Intent(this, ActivityProfile.class));
        finish();
    }
}
